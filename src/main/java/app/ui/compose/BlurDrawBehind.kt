/*
 * Paints a backdrop for composable content as a plain draw lambda, and kind picks the shape: a
 * blurred, semi-transparent circle centred in the area, or a sharp line along the top edge whose
 * thickness equals the blur radius.
 */
package app.ui.compose

import android.graphics.BlurMaskFilter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp

class BlurDrawBehind(
    private val blurRadius: Dp,
    /** 0 draws a blurred circle, other values a line along the top edge. */
    private val kind: Int,
    private val color: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            when (kind) {
                0 -> {
                    val blurPx = blurRadius.toPx()
                    val canvas = drawContext.canvas
                    val paint = Paint()
                    // Compose's Paint has no mask filter, so the blur goes on the framework paint.
                    val frameworkPaint = paint.asFrameworkPaint()
                    // Dp becomes pixels through the scope's density, and the blur spreads beyond
                    // the circle's edge by about that radius.
                    frameworkPaint.maskFilter = BlurMaskFilter(blurPx, BlurMaskFilter.Blur.NORMAL)
                    // copy replaces the colour's own alpha, so the glow is drawn at 0.6 alpha
                    // whatever alpha was passed in.
                    frameworkPaint.color = color.copy(alpha = 0.6f).toArgb()
                    // The radius is half the shorter side, so the circle fits the area; a 200x100
                    // area gives radius 50 centred at (100, 50).
                    canvas.drawCircle(
                        Offset(size.width / 2, size.height / 2),
                        size.minDimension / 2,
                        paint,
                    )
                }
                else -> {
                    val strokeWidth = blurRadius.toPx()
                    // The line sits half a stroke below the top so the whole stroke stays inside
                    // the area; 8px gives y=4, covering rows 0 to 8.
                    drawLine(
                        color,
                        Offset(0f, blurRadius.toPx() / 2),
                        Offset(size.width, blurRadius.toPx() / 2),
                        strokeWidth,
                    )
                }
            }
        }
    }
}
