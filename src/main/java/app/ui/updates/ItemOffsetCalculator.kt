/*
 * Computes where one stacked card is drawn, as a function of Density that returns a whole-pixel
 * IntOffset. The vertical place comes from item.itemPosition over the shared animation state, and
 * the horizontal place from a per-card shift. When anchorProvider yields a point and
 * item.itemProgress is above zero, the card is also pulled from its centre toward that point.
 */
package app.ui.updates

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class ItemOffsetCalculator(
    private val anchorProvider: () -> Offset?,
    private val itemWidth: Float,
    private val itemHeight: Float,
    private val item: AnimeUpdateItem?,
    private val index: Int,
    private val offsetState: Animatable<Float, AnimationVector1D>,
    private val rawOffset: MutableState<Offset>,
    private val isRevealed: Boolean,
    private val baseOffset: Float,
    private val dragOffset: Animatable<Float, AnimationVector1D>,
    private val anchorState: SwipeAnimator,
    private val targetState: SwipeAnimator,
    private val settleOffset: Animatable<Float, AnimationVector1D>,
    private val spacing: Float,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // Progress of zero or below leaves the pull at Offset.Zero, and so does a null anchor.
        val progress = item.itemProgress(index, offsetState)
        val anchor = anchorProvider()
        var offset = Offset.Zero
        if (anchor != null) {
            if (!(progress <= 0f)) {
                // Pull the card from its centre towards the anchor by the current progress.
                val centerX = rawOffset.value.x + itemWidth / 2f
                val top = rawOffset.value.y + item.itemPosition(
                    isRevealed, baseOffset, dragOffset, index, anchorState, targetState, settleOffset, spacing,
                )
                // An anchor at (300, 100), a centre at (100, 50) and progress 0.5 give a pull of
                // (100, 25).
                val centerY = itemHeight / 2f + top
                // The pull scales with progress, so at 0.5 the card moves halfway from its centre
                // to the anchor.
                offset = (anchor - Offset(centerX, centerY)) * progress
            }
        }
        // A card with an item follows its own progress; without one, a revealed card follows
        // settleOffset and any other card gets no shift.
        val horizontalShift = if (item != null) {
            item.progress.value
        } else if (isRevealed) {
            settleOffset.value
        } else {
            0f
        }
        val x = (offset.x + horizontalShift).roundToInt()
        // The pull is added on top of the stack position, so at progress 0 the card sits exactly
        // at itemPosition.
        val position = item.itemPosition(
            isRevealed, baseOffset, dragOffset, index, anchorState, targetState, settleOffset, spacing,
        )
        val y = (offset.y + position).roundToInt()
        return IntOffset(x, y)
    }
}
