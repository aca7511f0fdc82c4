/*
 * Turns a fling into a decay animation whose per-frame deltas are applied to a scroll target
 * through CallbackLambda kind 0. The method returns the velocity of the last frame, or the input
 * itself when its magnitude is at most 1.
 */
package theme

import animation.AnimationStates
import animation.DecayRunner
import animation.DecaySpec
import gestures.FlingHandler
import gestures.ScrollTarget
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class FloatDecayAnimator(val decaySpec: DecaySpec) : FlingHandler {
    override suspend fun fling(initialVelocity: ScrollTarget, initialValue: Float): Float {
        // Example: an initialValue of 0.8 or -1 returns at once and runs no animation.
        if (abs(initialValue) <= 1f) return initialValue
        val end = Ref.FloatRef().apply { element = initialValue }
        // last starts at 0, which matches the animation's starting value, so the first frame's
        // delta is the whole distance moved so far.
        val last = Ref.FloatRef().apply { element = 0f }
        DecayRunner.animateDecay(
            AnimationStates.create(0f, initialValue, 28),
            decaySpec,
            false,
            CallbackLambda(previous = last, velocity = initialVelocity, travelled = end),
        )
        // CallbackLambda overwrites end with each frame's velocity, so this is the velocity at the
        // last frame. If the callback stopped the animation early, it is the velocity at that
        // point.
        return end.element
    }
}
