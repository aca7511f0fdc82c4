/*
 * Holds the suspended state of SwitchingFlowMapper.emit; on resume it saves the result, marks
 * label and calls emit again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.home

import app.flow.ops.SwitchingFlowMapper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation for SwitchingFlowMapper.emit */

class EmitContinuation6(
    val flow: SwitchingFlowMapper,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null
    
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets just the sign bit and keeps the low bits of label.
        this.label = this.label or Int.MIN_VALUE
        // emit is called through an unchecked cast, with null as the value.
        @Suppress("UNCHECKED_CAST")
        return (flow::emit as (Any?, Continuation<Any?>) -> Any?)(null, this)
    }
}
