/*
 * Resume point for VeoVeoExtractor.extractStreams, with url and referer fields. invokeSuspend
 * records the result, sets bit 31 of state, then calls extractStreams through an unchecked
 * function-reference cast with a null first argument.
 */
package extractors

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class UrlContinuation(val owner: VeoVeoExtractor, impl: ContinuationImpl?) : ContinuationImpl(impl) {
    var state: Int = 0
    var result: Any? = null
    var url: String? = null
    var referer: String? = null

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        state = state or 0x80000000.toInt()
        @Suppress("UNCHECKED_CAST")
        return (owner::extractStreams as (String?, Continuation<Any?>) -> Any?)(null, this)
    }
}
