@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [AudioDecoder.transcodeAudio]: stores the result, flags the
 * label as resumed and re-enters the function with itself.
 */
class PrepareContinuation(
    val engine: AudioDecoder,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var label = 0
    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sign bit flags resumption; transcodeAudio then picks its saved state from this object
        // rather than the null arguments.
        label = label or Int.MIN_VALUE
        return engine.transcodeAudio(null, null, null, this)
    }
}
