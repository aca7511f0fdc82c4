/*
 * Carries a suspended ApiClient.refreshNarration call, with fields for its text, book, items,
 * chapter index, track index and position. invokeSuspend stores the result, sets label's sign bit
 * and calls refreshNarration again with null, 0 and 0L as its other arguments.
 */
package playback

import app.library.NarrationBook
import kotlin.coroutines.jvm.internal.ContinuationImpl
import qc.ChapterIndex

/** `ApiClient.refreshNarration` coroutine state machine. */
class RefreshContinuation(val sandbox: ApiClient, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var savedText: String? = null
    var book: NarrationBook? = null
    var items: ArrayList<*>? = null
    var chapterIndex: ChapterIndex? = null
    var savedIndex: Int = 0
    var savedPosition: Long = 0L

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label.or(Int.MIN_VALUE)
        return sandbox.refreshNarration(null, 0, 0L, this)
    }
}
