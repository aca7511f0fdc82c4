/*
 * Runs one of two selection animations as a coroutine body. Kind 0 drives a Book and its
 * PlaybackController towards a new target value and runs their animations. Kind 1 gives haptic
 * feedback, animates a value and rotates a list held in a MutableValue. Constructor arguments are
 * stored in shared fields, whose meaning depends on the kind.
 */
package app.ui

import android.view.View
import feedback.HapticStrength
import haptics.Haptics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import runtime.MutableValue

/**
 * Two coroutine bodies sharing one class:
 * kind 0 moves [state] towards [view] and runs its animations,
 * kind 1 animates a value, rotates the first list item to the end and snaps back.
 */
class SelectionAnimationCoroutine private constructor(
    private val kind: Int,
    private val view: Any?,
    private val target: Any?,
    private val startValue: Float,
    private val state: Any?,
    private val controller: Any?
) : suspend (CoroutineScope) -> Unit {

    /**
     * The animating and items states are stored in the state and controller fields.
     */
    constructor(
        view: View,
        animatedValue: AnimatedValue,
        startValue: Float,
        animatingState: MutableValue,
        itemsState: MutableValue
    ) : this(1, view, animatedValue, startValue, animatingState, itemsState)

    constructor(
        view: Any?,
        target: Any?,
        state: Book,
        controller: PlaybackController,
        startValue: Float
    ) : this(0, view, target, startValue, state, controller)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val controller = controller as PlaybackController
                val state = state as Book
                // A different target finishes the current transition first; the same target clears
                // pendingTarget and exits if the book already rests there.
                if (view != target) {
                    state.finishCurrent()
                } else {
                    state.pendingTarget = null
                    if (state.currentValue.value == view) return
                }

                // Only a real change of target resets the controller's play time to 0 and seeks it
                // to the start fraction.
                if (view != target) {
                    controller.updateTarget(view)
                    controller.setPlayTimeNanos(0L)
                    state.targetValue.value = view
                    controller.seekToFraction(startValue)
                }

                state.updateFraction(startValue)

                // With no animations, no frame loop is launched and the start time is reset to
                // Long.MIN_VALUE.
                if (state.animations.isNotEmpty()) {
                    scope.launch(block = AnimationLoopLambda(state, null, 0))
                } else {
                    state.startTimeNanos = Long.MIN_VALUE
                }

                state.runAnimations()
                // onAnimationEnd runs only after runAnimations has returned.
                state.onAnimationEnd()
            }
            else -> {
                val itemsState = controller as MutableValue
                val animatingState = state as MutableValue
                Haptics.perform(view as View, HapticStrength.Light)
                animatingState.value = true
                // first() throws on an empty list.
                val first = (itemsState.value as List<*>).first()
                val animatedValue = target as AnimatedValue
                animatedValue.animateTo(startValue, AnimationSpecs.tween(280))
                // For example, [A, B, C] becomes [B, C, A], and the list is only rotated after the
                // 280 ms animation finishes.
                itemsState.value = (itemsState.value as List<*>).drop(1) + first
                // Snapping back to 0 resets the value for the next rotation, and then the
                // animating flag is cleared.
                animatedValue.snapTo(0f)
                animatingState.value = false
            }
        }
    }
}
