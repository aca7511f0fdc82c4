package app.audiobooks.providers

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FetchTorrentContinuation(

    val owner: PirateBayProvider,
    completion: Continuation<Any?>?


) : ContinuationImpl(completion) {
    /** Result handed to the coroutine when it is resumed. */
    var result: Any? = null

    /** Label used by the actual continuation body to restore its state when resumed. */
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or 0x80000000.toInt()
        @Suppress("UNCHECKED_CAST")
        return (owner::fetchTorrent as (String?, Continuation<Any?>) -> Any?)(null, this)
    }

}
