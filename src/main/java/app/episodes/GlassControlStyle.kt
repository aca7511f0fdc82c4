/*
 * Builds a frosted-glass look for a control by wrapping the incoming modifier in three layers: a
 * backdrop drawing, then a vertical gradient background, then a thin translucent white border. The
 * background and border both use the capsule corner shape. The variant only decides which shape
 * and effect set the backdrop drawing receives.
 */
package app.episodes

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

class GlassControlStyle(
    private val styleSource: Backdrop,
    private val variant: Int,
) : (Modifier) -> Modifier {
    /**
     * Variant 0 takes the primary shape and effects, and every other value, negatives included,
     * falls to the secondary set.
     */
    override fun invoke(modifier: Modifier): Modifier = when (variant) {
        0 -> {
            val backdrop = BackdropDrawModifier.drawBackdrop(modifier, styleSource, GlassControlParts.primaryShape, GlassControlParts.primaryEffects)
            // The gradient starts at 22% white at the top, is clear by the middle and ends at 10%
            // black.
            val brush = Brush.verticalGradient(*arrayOf<Pair<Float, Color>>(
                    Pair(0.0f, Color.White.copy(alpha = 0.22f)),
                    Pair(0.5f, Color.Transparent),
                    Pair(1.0f, Color.Black.copy(alpha = 0.1f)),
            ))
            // The background and border wrap the backdrop result, so they are chained after it in
            // this order.
            val popups = Popups.background(backdrop, brush, Corners.capsule)
            Popups.border(popups, 1, Color.White.copy(alpha = 0.45f), Corners.capsule)
        }
        else -> {
            val backdrop = BackdropDrawModifier.drawBackdrop(modifier, styleSource, GlassControlParts.secondaryShape, GlassControlParts.secondaryEffects)
            val brush = Brush.verticalGradient(*arrayOf<Pair<Float, Color>>(
                    Pair(0.0f, Color.White.copy(alpha = 0.22f)),
                    Pair(0.5f, Color.Transparent),
                    Pair(1.0f, Color.Black.copy(alpha = 0.1f)),
            ))
            val popups = Popups.background(backdrop, brush, Corners.capsule)
            Popups.border(popups, 1, Color.White.copy(alpha = 0.45f), Corners.capsule)
        }
    }
}
