/*
 * Re-enters AuthRepository.awaitAuthenticated with itself after a suspension. invokeSuspend stores
 * the result and sets the sign bit of stateBits, keeping its lower bits, before it calls back in.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync

import kotlin.Result
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResumableContinuation(
    val `$outer`: AuthRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var suspendResult: Any? = null
    var stateBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        suspendResult = result
        stateBits = stateBits or Int.MIN_VALUE
        return `$outer`.awaitAuthenticated(0L, this)
    }
}
