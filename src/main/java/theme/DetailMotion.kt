/*
 * Holds the details screen's motion specs, the colour of an unselected picker option and a custom
 * overscroll. EdgeOverscrollFactory creates EdgeOverscroll instances. Each instance collects
 * leftover user drag in its shift state, and its layout node offsets the content vertically by
 * that shift. A fling then springs shift back to zero.
 */
package theme

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.OverscrollFactory
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Velocity
import kotlin.math.roundToInt

/** The details screen's enter motion: a soft spring. */
fun <T> detailMotionSpec(): FiniteAnimationSpec<T> = spring(dampingRatio = 0.85f, stiffness = Spring.StiffnessMediumLow)

/** The details screen's exit motion: short and plain. */
fun <T> detailExitSpec(): FiniteAnimationSpec<T> = tween(180)

/** The background of a picker option that is not selected. */
fun idleOptionColor(isDark: Boolean): Color =
    if (isDark) Color.White.copy(alpha = 0.06f) else Color.Black.copy(alpha = 0.04f)

/**
 * Overscroll of the details sheet: content pulled past an end follows the finger at half speed, at most [edgeInset]
 * pixels, and springs back when released; with system animations off ([disabled]) it does not move.
 */
class EdgeOverscrollFactory(private val edgeInset: Float, private val disabled: Boolean) : OverscrollFactory {
    override fun createOverscrollEffect(): OverscrollEffect = EdgeOverscroll(edgeInset, disabled)

    // Both constructor values feed equality, so factories built from the same inset and flag
    // compare equal.
    override fun hashCode(): Int = edgeInset.hashCode() * 31 + disabled.hashCode()

    override fun equals(other: Any?): Boolean =
        other is EdgeOverscrollFactory && other.edgeInset == edgeInset && other.disabled == disabled
}

private class EdgeOverscroll(private val edgeInset: Float, private val disabled: Boolean) : OverscrollEffect {
    /**
     * Vertical pixel offset of the content. Placement reads it, so each change re-places the
     * content.
     */
    private var shift by mutableFloatStateOf(0f)

    override fun applyToScroll(delta: Offset, source: NestedScrollSource, performScroll: (Offset) -> Offset): Offset {
        val consumed = performScroll(delta)
        // The vertical scroll the content could not take, which is the pull past an edge. Only the
        // y axis is tracked.
        val left = delta.y - consumed.y
        // Flings, non-user scrolls and fully consumed deltas all pass through untouched.
        if (disabled || source != NestedScrollSource.UserInput || left == 0f) return consumed
        // Half the leftover moves the content, clamped to the inset. With edgeInset 100, a
        // leftover of 60 adds 30, and shift never passes ±100.
        shift = (shift + left / 2).coerceIn(-edgeInset, edgeInset)
        // Reports the whole delta as consumed, so nothing is left over for the caller while the
        // edge is stretched.
        return Offset(delta.x, delta.y)
    }

    override suspend fun applyToFling(velocity: Velocity, performFling: suspend (Velocity) -> Velocity) {
        performFling(velocity)
        // After the fling ends, shift springs from its current value back to 0.
        animate(shift, 0f, animationSpec = spring()) { value, _ -> shift = value }
    }

    override val isInProgress: Boolean get() = shift != 0f

    override val node: DelegatableNode = object : Modifier.Node(), LayoutModifierNode {
        override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
            val placeable = measurable.measure(constraints)
            return layout(placeable.width, placeable.height) {
                // Only the placement moves and the measured size stays the same, so the stretch
                // does not resize the parent.
                placeable.place(0, shift.roundToInt())
            }
        }
    }
}
