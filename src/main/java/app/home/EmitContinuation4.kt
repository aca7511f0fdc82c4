/*
 * Resumes a suspended SwitchingFlowMapper.emit: keeps the resumed value in result, sets the top
 * bit of stateBits, then re-enters emit passing itself as the continuation.
 */
package app.home

import app.flow.ops.SwitchingFlowMapper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation4(
    val flow: SwitchingFlowMapper,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var stateBits: Int = 0
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.stateBits = this.stateBits or Integer.MIN_VALUE
        return this.flow.emit(null, this)
    }
}
