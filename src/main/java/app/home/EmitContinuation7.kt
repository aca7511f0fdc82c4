/*
 * Stores the resumed value in result and sets the sign bit of label, keeping its lower bits. It
 * then calls TransformCollector.emit again with a null first argument and itself as the
 * continuation.
 */
package app.home

import app.flow.TransformCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspend state of TransformCollector.emit.
class EmitContinuation7(
    val collector: TransformCollector,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Any?): Any?
    {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return collector.emit(null, this)
    }
}
