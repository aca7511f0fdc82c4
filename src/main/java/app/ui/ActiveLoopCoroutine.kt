package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import player.SheetState
import runtime.FrameClocks

/**
 * kind 0: feeds every frame to a [PlaybackController] while the scope is active.
 * kind 1: seeks [Book] to a fraction, or jumps straight to the target when the fraction is zero.
 */
class ActiveLoopCoroutine private constructor(
    private val kind: Int,
    private val fraction: Float,
    private val state: Any?,
    private val subject: Any?
) : suspend (CoroutineScope) -> Unit {

    constructor(fraction: Float, state: Book, target: SheetState) : this(1, fraction, state, target)

    constructor(controller: PlaybackController) : this(0, 0f, null, controller)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // The duration scale is read once, before the frame loop starts.
                val durationScale = AnimationScale.durationScale(scope.coroutineContext)
                // A new callback is built each frame with the same controller and scale; the loop
                // ends once the scope is cancelled.
                while (scope.isActive) {
                    val onFrame = BackdropLambda(subject as PlaybackController, durationScale)
                    FrameClocks.frameClockOf(currentCoroutineContext()).awaitFrame(onFrame)
                }
            }
            else -> {
                val state = state as Book
                // Negative fractions do nothing: positive seeks, exactly zero snaps.
                if (fraction > 0f) {
                    state.seekTo(fraction, state.targetValue.value)
                }
                if (fraction == 0f) {
                    val target = subject as SheetState
                    val controller = state.controller
                    // Snapping is skipped without a controller or when current and target already
                    // equal the sheet target; the snap runs under the state's mutex.
                    if (controller != null &&
                        !(state.currentValue.value == target && state.targetValue.value == target)
                    ) {
                        MutexSupport.mutate(state.mutex, SnapLambda(state, target, controller, null))
                    }
                }
            }
        }
    }
}
