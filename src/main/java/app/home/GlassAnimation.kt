/*
 * Animates a glass lens in or out. agl holds the glass progress and colorAnim the color progress;
 * both end on the glassState. A forced run snaps both values and writes them to the state once.
 * Otherwise only agl springs, and a GraphicsLayerUpdater tagged with a mode number is the
 * per-frame block of each spring.
 */
package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import app.glass.AnimatedGlassState
import app.glass.LensStyle
import app.glass.SpringSpecs
import app.compose2.GraphicsLayerUpdater

internal suspend fun runGlassAnimation(
        savedForce: Boolean,
        agl: Animatable<Float, AnimationVector1D>,
        confirmed: Boolean,
        colorAnim: Animatable<Float, AnimationVector1D>,
        glassState: AnimatedGlassState,
        shape: LensStyle
) {
    // No spring means no per-frame block runs, so the snapped values are pushed to glassState by
    // hand.
    if (savedForce) {
        // snap without spring
        val targetGlass = if (confirmed) 1f else 0f
        agl.snapTo(targetGlass)
        colorAnim.snapTo(targetGlass)
        glassState.applyGlass(agl.value)
        glassState.colorProgress.value = colorAnim.value
        return
    }
    if (confirmed) {
        // The lens style's ordinal picks the path, and any ordinal other than 0 or 1 throws.
        when (shape.ordinal) {
            // rise partway first, then settle at the full target
            0 -> {
                agl.animateTo(targetValue = 0.46f, animationSpec = SpringSpecs.rise, block = GraphicsLayerUpdater(state = glassState, mode = 1))
                agl.animateTo(targetValue = 1f, animationSpec = SpringSpecs.settle, block = GraphicsLayerUpdater(state = glassState, mode = 2))
            }
            1 -> agl.animateTo(targetValue = 1f, animationSpec = SpringSpecs.direct, block = GraphicsLayerUpdater(state = glassState, mode = 3))
            else -> throw NoWhenBranchMatchedException()
        }
    } else {
        // Dismissal ignores the shape: one spring to 0, and colorAnim is not moved on this path.
        agl.animateTo(targetValue = 0f, animationSpec = SpringSpecs.dismiss, block = GraphicsLayerUpdater(state = glassState, mode = 4))
    }
}
