/*
 * Keeps the suspended state of refresh, including its elapsed time and force flag, and re-enters
 * refresh with itself when resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.episodes

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation frame for [DetailRowMapper.refresh].
 */
internal class ResumeContinuation(
    val owner: DetailRowMapper,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    /**
     * Saved on the frame because the re-entry call below passes 0L rather than this value.
     */
    var elapsedMillis: Long = 0L
    var forceRefresh: Boolean = false
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.refresh(0L, this)
    }
}
