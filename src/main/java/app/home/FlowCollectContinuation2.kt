/*
 * Holds the suspended state of IndexedFlow.collect; each resume saves the result, marks label and
 * re-enters collect with this object as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.home

import app.flow.ops.IndexedFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation for IndexedFlow.collect */

class FlowCollectContinuation2(
    val upstream: IndexedFlow,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null
    
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the sign bit; the lower bits of label survive.
        this.label = this.label or Int.MIN_VALUE
        // collect is invoked through an unchecked cast, passing null first.
        @Suppress("UNCHECKED_CAST")
        return (upstream::collect as (Any?, Continuation<Any?>) -> Any?)(null, this)
    }
}
