/*
 * Acts as an overscroll effect that, while enabled is false, turns scroll the content cannot use
 * into an offset past the edge and springs that offset back to zero. While enabled is true,
 * scrolls and flings pass straight through. applyToScroll first uses a delta to pull an existing
 * offset back toward zero, hands the rest to performScroll, and stores any unused user-input delta
 * as new offset. Flings start springBack. A generation counter shared by springBack and
 * applyToScroll decides which spring, if any, may still write the offset, which is held in Compose
 * state.
 */
package theme

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.spring
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.sign

class DragState(
    val sensitivity: Float,
    val enabled: Boolean
) : OverscrollEffect {

    /**
     * Generation counter: each spring takes the next number, and only the newest may write the
     * offset; a user scroll during a spring bumps it to cut that spring off.
     */
    private var pendingCount = 0

    private val offsetState = mutableStateOf(Offset.Zero)
    private val animatable = Animatable(Offset.Zero, Offset.VectorConverter)
    private val isAnimating = mutableStateOf(false)

    var containerSize = Size(1.0f, 1.0f)

    fun getOffset() = offsetState.value

    fun setOffset(offset: Offset) {
        offsetState.value = offset
    }

    override val isInProgress: Boolean
        get() = getOffset() != Offset.Zero || isAnimating.value

    private val dockUpdater = DockUpdater(this)

    override suspend fun applyToFling(
        velocity: Velocity,
        performFling: suspend (Velocity) -> Velocity
    ) {
        // With enabled true the effect steps aside, and flings run with no overscroll.
        if (enabled) {
            performFling(velocity)
            return
        }

        // Already overscrolled: the spring back and the fling run side by side, and coroutineScope
        // returns only once both have finished.
        if (getOffset() != Offset.Zero) {
            coroutineScope {
                launch { springBack(getOffset(), Offset(velocity.x, velocity.y)) }
                performFling(velocity)
            }
            return
        }

        val remaining = performFling(velocity)

        // Velocity the fling left unused that exceeds 150 on either axis starts a bounce from
        // zero; e.g. remaining (0, -900) moves out and back with initial velocity -900, while (0,
        // -100) causes no bounce.
        if (remaining.x.absoluteValue > 150f || remaining.y.absoluteValue > 150f) {
            springBack(start = Offset.Zero, velocity = Offset(remaining.x, remaining.y))
        }
    }

    override fun applyToScroll(
        delta: Offset,
        source: NestedScrollSource,
        performScroll: (Offset) -> Offset
    ): Offset {
        if (enabled) {
            return performScroll(delta)
        }

        // A finger drag during a spring bumps the generation so the running spring stops writing,
        // and clears the flag so this drag can take over the offset at once.
        if (isAnimating.value && source == NestedScrollSource.UserInput) {
            pendingCount++
            isAnimating.value = false
        }

        var available = delta
        val consumed: Offset
        if (getOffset() != Offset.Zero && !isAnimating.value) {
            // Scrolling against the current overscroll first pulls it back toward zero
            val current = getOffset()
            // E.g. offset x 30 and delta x -50 have opposite signs, so -30 is consumed, the offset
            // reaches 0 and -20 goes on; a delta of -10 consumes -10 and leaves an offset of 20. A
            // zero delta has sign 0 and consumes nothing.
            val consumedX = if (current.x != 0.0f && sign(available.x) == -sign(current.x)) {
                if (abs(available.x) > abs(current.x)) -current.x else available.x
            } else {
                0.0f
            }
            val consumedY = if (current.y != 0.0f && sign(available.y) == -sign(current.y)) {
                if (abs(available.y) > abs(current.y)) -current.y else available.y
            } else {
                0.0f
            }
            consumed = Offset(consumedX, consumedY)
            setOffset(getOffset() + consumed)
            available -= consumed
        } else {
            consumed = Offset.Zero
        }

        val consumedByScroll = performScroll(available)
        val leftover = available - consumedByScroll
        // Only direct user input grows the overscroll; for other sources the leftover is returned
        // as unconsumed. Adding the leftover to the result makes the caller see it as used.
        if (source == NestedScrollSource.UserInput && !isAnimating.value && leftover != Offset.Zero) {
            setOffset(getOffset() + leftover)
            return consumed + consumedByScroll + leftover
        }
        return consumed + consumedByScroll
    }

    override val node: DelegatableNode
        get() = dockUpdater

    // Animates the overscroll from [start] back to zero; a newer gesture or animation takes over the reset
    suspend fun springBack(start: Offset, velocity: Offset) {
        val generation = ++pendingCount
        isAnimating.value = true
        try {
            animatable.snapTo(start)
            // A damping ratio of 1 is critical damping, so the offset returns to zero without
            // swinging past it.
            animatable.animateTo(
                targetValue = Offset.Zero,
                animationSpec = spring(dampingRatio = 1.0f, stiffness = 400.0f),
                initialVelocity = velocity
            ) {
                if (generation == pendingCount) {
                    setOffset(value)
                }
            }
        } finally {
            // Runs on completion and on cancellation; a superseded spring skips this, so it cannot
            // reset an offset that a newer gesture now owns.
            if (generation == pendingCount) {
                setOffset(Offset.Zero)
                isAnimating.value = false
            }
        }
    }
}
