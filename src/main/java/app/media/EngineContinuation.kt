@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media

import java.io.File
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [AudioDecoder.decodeAudio]: stores the result, flags the
 * label as resumed and re-enters the function with itself.
 */
class EngineContinuation(
    val engine: AudioDecoder,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var label = 0
    var result: Any? = null
    var file: File? = null
    var callback: AnimeRepository2? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit marks this as a resumed call, so the re-entered function reads the
        // stored result instead of starting over.
        label = label or Int.MIN_VALUE
        // Arguments are null and zero because the resumed function takes its state from this
        // continuation.
        return engine.decodeAudio(null, null, 0L, 0L, this)
    }
}
