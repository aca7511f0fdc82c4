/*
 * Picks by kind a suspending action: animate target to a point built from delayMillis, pass
 * delayMillis to its controller, or wait that long and fail its pending continuation with a
 * timeout.
 */
package app.animation

import animation.AnimatedValue
import geometry.PackedPoint
import input.TaskScope
import input.WaitTimeoutException
import kotlinx.coroutines.delay
import state.ContinuationOwner

class DelayLambda(private val kind: Int, private val delayMillis:Long, private val target:Any) {
    suspend operator fun invoke() {
        when(kind) {
            0 -> (target as AnimatedValue).animateTo(PackedPoint(delayMillis), MergeContinuation.offsetSpec)
            1 -> (target as ContinuationOwner).controller.update(delayMillis)
            else -> {
                // For 300 this waits 292 then 8 ms; below 8 the first delay returns at once, so
                // about 8 ms pass.
                delay(delayMillis - 8L)
                delay(8)
                (target as TaskScope).pendingContinuation?.resumeWith(Result.failure(WaitTimeoutException(delayMillis)))
            }
        }
    }
}
