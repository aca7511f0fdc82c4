/*
 * Continuation for buildChapterList. invokeSuspend stores the incoming result, sets the sign bit
 * of label and calls buildChapterList again with three nulls and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.player2

import app.auth.AuthRepository
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PlaylistLoadContinuation(
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    var items: List<*>? = null
    var repository: AuthRepository? = null
    var deeplinkTitle: String? = null
    var slug: String? = null
    var result: Result<Any?> = Result.success(null)
    /**
     * Only the sign bit is changed by invokeSuspend; or leaves the lower bits of label as they
     * were.
     */
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the call as a resumption.
        label = label or Int.MIN_VALUE
        return buildChapterList(null, null, null, this)
    }
}
