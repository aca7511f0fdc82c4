/*
 * Saves the resume result for SwitchingFlowMapper.emit, flags label and calls emit again, giving
 * this object as its continuation so the suspended call can continue.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.home

import app.flow.ops.SwitchingFlowMapper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation for SwitchingFlowMapper.emit */

class StateEmitContinuation(
    val flow: SwitchingFlowMapper,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null
    
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The OR sets the sign bit of label without altering its other bits.
        this.label = this.label or Int.MIN_VALUE
        // The cast lets emit be called by reference, with null as the first argument.
        @Suppress("UNCHECKED_CAST")
        return (flow::emit as (Any?, Continuation<Any?>) -> Any?)(null, this)
    }
}
