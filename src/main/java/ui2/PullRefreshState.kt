/*
 * Holds the pull gesture state shared by the nested scroll connection, the layer and draw lambdas
 * and the view model. Plain fields track the gesture phase, and the Compose float states carry
 * values the lambdas read so changes cause redraws. The connection calls applyDragOffset, which
 * maps the drag to indicatorOffset or starts a refresh. Size callbacks feed onPointerMoved.
 * Springs run in the given scope with at most one job, each cancelling the last.
 */
package ui2

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.runtime.mutableFloatStateOf
import app.text.ThemeMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import theme.IndicatorMotion
import kotlin.math.exp

class PullRefreshState(
    private val scope: CoroutineScope,
    val viewModel: RefreshViewModel,
) {
    /**
     * Subtracted from pointerY to get the range that the 40% arming gate checks.
     */
    internal var snapBase = 0f
    internal var dragOffset = 0f
    internal var isDragging = false
    internal var isRefreshing = false
    internal var animationJob: Job? = null

    val pointerY = mutableFloatStateOf(0f)
    val pointerX = mutableFloatStateOf(0f)
    val indicatorOffset = mutableFloatStateOf(0f)
    val centerXState = mutableFloatStateOf(0f)

    /**
     * Checked before a new pull starts; the default allows every pull.
     */
    internal var canPull: () -> Boolean = { true }
    private var hapticFeedback: (ThemeMode) -> Unit = {}

    val nestedScrollConnection = PullNestedScrollConnection(this)

    fun setCanPull(canPull: () -> Boolean) { this.canPull = canPull }
    fun setHapticFeedback(feedback: (ThemeMode) -> Unit) { this.hapticFeedback = feedback }

    fun onPointerMoved(y: Float, x: Float) {
        pointerY.floatValue = y
        pointerX.floatValue = x
        // A size change snaps the indicator to full width only when it is shown, not animating and
        // not dragged, so it never fights a spring or drag.
        if (viewModel.isIndicatorVisible() && animationJob?.isActive != true && !isDragging) {
            indicatorOffset.floatValue = y
        }
    }

    private fun animateTo(targetY: Float, spec: SpringSpec<Float>, onEnd: () -> Unit) {
        // Cancelling first keeps two springs from writing indicatorOffset at once.
        animationJob?.cancel()
        animationJob = scope.launch {
            animate(indicatorOffset.floatValue, targetY, animationSpec = spec) { value, _ ->
                indicatorOffset.floatValue = value
            }
            // Runs only when the spring finishes, since cancelling makes animate throw and skips
            // it.
            onEnd()
        }
    }

    fun animateToRefreshing() {
        isDragging = false
        isRefreshing = false
        // Critically damped spring back to 0, then the indicator is marked hidden.
        animateTo(0f, spring(dampingRatio = 1f, stiffness = 438.6f)) {
            viewModel.indicatorVisible.value = false
        }
    }

    fun animateBack() {
        isRefreshing = false
        // The refreshing flag is cleared in every case, but the bouncy return runs only for a drag
        // in progress.
        if (!isDragging) return
        isDragging = false
        dragOffset = 0f
        animateTo(0f, spring(dampingRatio = 0.5f, stiffness = 650f)) {}
    }

    companion object {
        // The pull is armed once at least 40% of the width lies past the snap base; reaching 85% of
        // that range triggers the refresh, below it the indicator eases towards 22% of the width.
        @JvmStatic
        fun applyDragOffset(state: PullRefreshState, rawY: Float) {
            // Negative offsets clamp to 0, which ends the drag in the first branch.
            state.dragOffset = rawY.coerceAtLeast(0f)
            val dist = state.pointerY.floatValue
            val pull = (dist - state.snapBase).coerceIn(0f, maxOf(dist, 0f))
            val armed = dist > 0f && pull >= dist * 0.40f
            // Width 1000 and snapBase 0 give pull 1000, armed, threshold 850 and overscrollMax
            // 220. A drag of 425 gives 220 × (1 − e^−0.52), about 89; reaching 850 triggers the
            // refresh.
            val threshold = pull * 0.85f
            val overscrollMax = dist * 0.22f

            when {
                state.dragOffset <= 0f -> {
                    state.isDragging = false
                    state.indicatorOffset.floatValue = 0f
                }
                // On trigger the drag ends, a heavy haptic fires, the indicator is shown and
                // springs to the full width.
                armed && state.dragOffset >= threshold -> {
                    state.isDragging = false
                    state.isRefreshing = true
                    state.hapticFeedback(ThemeMode.Heavy)
                    state.viewModel.indicatorVisible.value = true
                    @Suppress("UNCHECKED_CAST")
                    state.animateTo(state.pointerY.floatValue, IndicatorMotion.gentleSpring() as SpringSpec<Float>) {}
                }
                else -> {
                    // Unarmed or degenerate ranges keep the indicator at 0.
                    val value = if (!armed || threshold <= 0f || state.dragOffset <= 0f) 0f
                    else                      overscrollMax * (1f - exp(-(state.dragOffset / threshold) * 1.04f))
                    state.indicatorOffset.floatValue = value
                }
            }
        }
    }
}
