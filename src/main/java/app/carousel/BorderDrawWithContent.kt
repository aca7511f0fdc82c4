/*
 * Draws the content and then, while a predictive back preview is shrinking it, fills the frame
 * left around it. A reveal fraction and the preview's scale combine into an alpha, and that alpha
 * sets `brim`, the fraction of width and height the content keeps. A hole with rounded bottom
 * corners is cut out of the drawing, and the layer's edge pixel columns and rows are stretched
 * over everything outside it. `progress` and `fadeAlpha` are shared states read through
 * `fractionVisible` on every draw.
 */
package app.carousel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.util.lerp
import app.graphics.drawLayerRegion
import app.nav.transition.PredictiveBackPreview
import app.log.MiscUtils

internal class BorderDrawWithContent(
    private val preview: PredictiveBackPreview?,
    private val drawBorder: Boolean,
    private val drawFill: Boolean,
    private val minAlpha: Float,
    private val content: GraphicsLayer,
    private val cornerRadius: Dp,
    private val transition: Animatable<Float, AnimationVector1D>,
    private val duration: Float,
    private val anchor: Float?,
    private val progress: MutableFloatState,
    private val fadeAlpha: MutableFloatState,
) : (ContentDrawScope) -> Unit {
    override operator fun invoke(drawScope: ContentDrawScope) {
        // Content is drawn first so the frame below paints over its edges.
        drawScope.drawContent()
        val reveal = fractionVisible(transition, duration, anchor, progress, fadeAlpha)
        // With no preview the scale passed in is 0f.
        val alpha = MiscUtils.scaleDifference(preview?.getScale() ?: 0f, 0.5f, 1.0f, reveal)
        // Both flags must be set, and an alpha at or below 0.001 draws nothing extra.
        if (drawBorder && drawFill && alpha > 0.001f) {
            // `lerp` gives 1 at alpha 0 and `minAlpha` at alpha 1; for example alpha 0.5 with
            // minAlpha 0.8 gives 0.9.
            val brim = lerp(1.0f, minAlpha, alpha)
            val outerRadius = with(drawScope) { cornerRadius.toPx() } * alpha * brim
            // A brim of 1 leaves no frame, and a brim of 0 or less leaves no content, so both
            // cases stop here.
            if (brim >= 1f || brim <= 0f) return
            val fullWidth = drawScope.size.width
            val fullHeight = drawScope.size.height
            if (fullWidth < 1f || fullHeight < 1f) return
            // For a 400x800 area with brim 0.9 this gives 20 px per side, a 720 px height and a
            // 360 px width.
            val horizontalInset = (1f - brim) * fullWidth / 2f
            val insetHeight = fullHeight * brim
            val insetWidth = brim * fullWidth
            // The radius is kept within half the inset size so the rounded corners cannot overlap.
            val donutRadius = outerRadius.coerceIn(0f, minOf(
                insetWidth / 2f,
                insetHeight / 2f,
            ))
            // The border is at most 1 px and shrinks only for insets under 4 px across.
            val border = minOf(1f, minOf(insetWidth / 4f, insetHeight / 4f))
            val insetBottom = insetHeight - border
            val borderCornerRadius = donutRadius - border
            // A radius smaller than the border would go negative, so it is clamped to 0.
            val holeRadius = if (borderCornerRadius < 0f) 0f else borderCornerRadius
            val holePath = Path()
            val insetRight = fullWidth - horizontalInset
            holePath.addRoundRect(
                RoundRect(
                    left = horizontalInset + border,
                    top = 0f,
                    right = insetRight - border,
                    bottom = insetBottom,
                    topLeftCornerRadius = CornerRadius.Zero,
                    topRightCornerRadius = CornerRadius.Zero,
                    bottomRightCornerRadius = CornerRadius(holeRadius, holeRadius),
                    bottomLeftCornerRadius = CornerRadius(holeRadius, holeRadius),
                ),
            )
            // Stretch the layer's outermost pixel rows and columns over the frame left around the shrunken content.
            drawScope.clipPath(holePath, ClipOp.Difference) {
                // The left column is stretched across the left band; it reaches past the hole's
                // corner radius so the area outside the rounded corner is covered, and the clip
                // hides the overlap.
                drawLayerRegion(content, Rect(0f, 0f, 1f, fullHeight), Rect(0f, 0f, horizontalInset + donutRadius + border, insetHeight))
                val rightColumn = fullWidth - 1f
                drawLayerRegion(content, Rect(rightColumn, 0f, fullWidth, fullHeight), Rect(insetRight - donutRadius - border, 0f, fullWidth, insetHeight))
                val bottomRow = fullHeight - 1f
                // The bottom row fills the band below the hole between the two side insets.
                drawLayerRegion(content, Rect(0f, bottomRow, fullWidth, fullHeight), Rect(horizontalInset, insetBottom, insetRight, fullHeight))
                // The two bottom corners, below and beside the content, are each filled from that
                // single corner pixel.
                drawLayerRegion(content, Rect(0f, bottomRow, 1f, fullHeight), Rect(0f, insetBottom, horizontalInset, fullHeight))
                drawLayerRegion(content, Rect(rightColumn, bottomRow, fullWidth, fullHeight), Rect(insetRight, insetBottom, fullWidth, fullHeight))
            }
        }
    }
}
