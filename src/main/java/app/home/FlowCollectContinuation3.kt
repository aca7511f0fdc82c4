/*
 * On resumption, keeps the value in result and sets the top bit of label while leaving the other
 * bits intact. It then re-enters TransformedFlow.collect with a null first argument and itself as
 * the continuation.
 */
package app.home

import app.sync.TransformedFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspend state of TransformedFlow.collect.
class FlowCollectContinuation3(
    val flow: TransformedFlow,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Any?): Any?
    {
        this.result = result
        label = label or Int.MIN_VALUE
        return flow.collect(null, this)
    }
}
