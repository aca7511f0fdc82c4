/*
 * One class that performs two unrelated drawings, chosen by which constructor built it. Each
 * constructor stores its own argument types into shared fields typed Any?, and invoke casts them
 * back according to mode. Mode 0 draws the same stretched backdrop as stretchDraw in AnimeCard,
 * except that progress comes from sheetProgress and the preview value from scale(). Mode 1 strokes
 * or fills a set of outlines and paths in one colour and style, with gauges drawn between them.
 */
package app.carousel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.scale
import app.nav.transition.PredictiveBackPreview
import app.drawing.GaugeRenderer
import app.drawing.PathOutline
import app.drawing.Placement
import app.log.scaleDifference
import app.util.MathUtils

class DrawLambda
    : (DrawScope) -> Unit {
    // Only the constructors set this: the first sets 0 and the second sets 1. invoke treats any
    // value other than 0 as the second layout.
    val mode: Int

    // These fields change type with mode. For example, filter holds a Brush in mode 0 and a
    // Placement in mode 1, so each cast in invoke must match the constructor that filled it, or it
    // throws ClassCastException.
    val first: Any?
    val scale: Float
    val offset: Float
    val paint: Any?
    val second: Any?
    val filter: Any?
    val left: Any?
    val right: Any?
    val color: Color

    // Mode 0 constructor. The arguments line up with stretchDraw's parameters, and the Animatable
    // goes into paint.
    constructor(
        scale: Float,
        first: PredictiveBackPreview?,
        animatable: Animatable<Float, AnimationVector1D>,
        offset: Float,
        second: Float?,
        left: MutableFloatState,
        right: MutableFloatState,
        filter: Brush,
        color: Color,
    ) {
        this.mode = 0
        this.scale = scale
        this.first = first
        this.paint = animatable
        this.offset = offset
        this.second = second
        this.left = left
        this.right = right
        this.filter = filter
        this.color = color
    }

    // Mode 1 constructor. The Placement is stored in filter and the DrawStyle in paint.
    constructor(
        first: PathOutline,
        color: Color,
        paint: DrawStyle,
        second: PathOutline,
        left: Path,
        right: Path,
        placement: Placement,
        scale: Float,
        offset: Float,
    ) {
        this.mode = 1
        this.first = first
        this.color = color
        this.paint = paint
        this.second = second
        this.left = left
        this.right = right
        this.filter = placement
        this.scale = scale
        this.offset = offset
    }

    // The Animatable cast cannot check its generic arguments at runtime, hence the suppression.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(drawScope: DrawScope) {
        when (mode) {
            0 -> {
                val first = first as PredictiveBackPreview?
                val paint = paint as Animatable<Float, AnimationVector1D>
                val second = second as Float?
                val left = left as MutableFloatState
                val right = right as MutableFloatState
                val filter = filter as Brush
                val progress = sheetProgress(paint, offset, second, left, right)
                // Nothing is drawn while the sheet is essentially closed.
                if (progress > 0.001f) {
                    val stretch =
                        (if (first != null) first.scale() else 0f)
                            .scaleDifference(0.5f, 1f, progress)
                    // Zoom runs from 1 at stretch 0 to scale at stretch 1.
                    val zoom =
                        MathUtils.lerp(
                            1f,
                            scale,
                            stretch,
                        )
                    // Scales around the middle of the top edge; the rects reach one width past each side.
                    val pivot = Offset(drawScope.size.width / 2f, 0f)
                    drawScope.scale(zoom, pivot) {
                        drawRect(
                            brush = filter,
                            topLeft = Offset(-size.width, 0f),
                            size = Size(size.width * 3f, size.height),
                        )
                        drawRect(
                            color = color,
                            topLeft = Offset(-size.width, size.height),
                            size = Size(size.width * 3f, size.height),
                        )
                    }
                }
            }

            else -> {
                val first = first as PathOutline
                val paint = paint as DrawStyle
                val second = second as PathOutline
                val left = left as Path
                val right = right as Path
                val filter = filter as Placement
                // Drawing order sets stacking: the two outlines first, then the gauges, then left
                // and right on top. The two drawGauge calls share every argument except the
                // outline passed after offset, first and then second.
                drawScope.drawPath(first.path, color, style = paint)
                drawScope.drawPath(second.path, color, style = paint)
                GaugeRenderer.drawGauge(drawScope, first, filter, scale, offset, first, color, paint)
                GaugeRenderer.drawGauge(drawScope, first, filter, scale, offset, second, color, paint)
                drawScope.drawPath(left, color, style = paint)
                drawScope.drawPath(right, color, style = paint)
            }
        }
    }
}
