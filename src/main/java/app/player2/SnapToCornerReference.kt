/*
 * Takes a (corner, expanded) event, sets the expanded flag, then launches SnapToCornerAnimation on
 * the offset animatable in the given scope. The flag changes at once, before the animation block
 * runs.
 */
package app.player2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SnapToCornerReference(
    private val scope: CoroutineScope,
    private val expandedState: MutableState<Boolean>,
    private val offsetAnimatable: Animatable<Offset, AnimationVector2D>,
    private val startX: Float,
    private val startY: Float,
    private val cardWidth: Float,
    private val cardHeight: Float,
) : (Boolean, Boolean) -> Unit {
    override fun invoke(corner: Boolean, expanded: Boolean) {
        // The flag is set to the opposite of the passed value, not toggled from its current value;
        // passing true always stores false.
        expandedState.value = !expanded
        // The start coordinates and the expanded value are copied into locals and passed to the
        // animation block.
        val capturedStartX = startX
        val capturedStartY = startY
        val capturedExpanded = expanded
        scope.launch(
            block = SnapToCornerAnimation(offsetAnimatable, corner, capturedStartX, capturedStartY, capturedExpanded, cardWidth, cardHeight)
        )
    }
}
