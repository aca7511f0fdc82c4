/*
 * Runs one of two suspending sequences picked by variant, each finishing on a call that is handed
 * this coroutine's continuation. Variant 0 awaits a0.d_2.c on firstArg or on animatable, depending
 * on skipDelay, and then sets secondArg's value to true. Other variants compare animatable's
 * current value with speed, and they await animatable.f or l1.d0_2.a unless b4.f_2.b reports a
 * match.
 */
package app.splash

import app.ui.a3
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.delay
import o1.e1

// Launched animation: variant 0 runs the splash intro, any other variant moves an elevation animatable to its target.
// The animation calls take their continuation directly, so they are bridged through
// suspendCoroutineUninterceptedOrReturn.
class SplashAnimation(
    private val variant: Int,
    private val animatable: a0.d_2,
    private val speed: Float,
    private val skipDelay: Boolean,
    private val firstArg: Any,
    private val secondArg: Any,
) {

    suspend fun run() {
        if (variant == 0) {
            runVariantZero()
        } else {
            runVariantOne()
        }
    }

    private suspend fun runVariantZero() {
        if (!skipDelay) {
            val target = firstArg as a0.d_2
            // Speed scales the first argument: speed 2 gives 2150.
            val spec: a3 = a0.e_2.p((4300.0f / speed).toInt(), 0, a0.d0_2.c, 2)
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                a0.d_2.c(target, 4.3f, spec, null, null, continuation, 12)
            }
            (secondArg as e1).value = true
        } else {
            // Speed 2 waits 125 ms and passes 700 to the spec.
            delay((250L / speed).toLong())
            val spec: a3 = a0.e_2.p((1400 / speed).toInt(), 0, a0.d0_2.a, 2)
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                a0.d_2.c(animatable, 1.0f, spec, null, null, continuation, 12)
            }
            (secondArg as e1).value = true
        }
    }

    private suspend fun runVariantOne() {
        val config = firstArg as k1.t_2
        val targetDp = speed
        val current = (animatable.e.value as b4.f_2).e
        if (b4.f_2.b(current, targetDp)) return
        if (!skipDelay) {
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                animatable.f(b4.f_2(speed), continuation)
            }
            return
        }
        // The value is read again and tested against config's b, d and c in that order; the first
        // match picks the g0 object, and no match passes null.
        val latest = (animatable.e.value as b4.f_2).e
        val easing: g0.h_2? = when {
            b4.f_2.b(latest, config.b) -> g0.k_2(0L)
            b4.f_2.b(latest, config.d) -> g0.f_2()
            b4.f_2.b(latest, config.c) -> g0.d_2()
            else -> null
        }
        // On this path secondArg must be a g0.h_2, not the e1 that variant 0 expects.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            l1.d0_2.a(animatable, speed, easing, secondArg as g0.h_2, continuation)
        }
    }
}
