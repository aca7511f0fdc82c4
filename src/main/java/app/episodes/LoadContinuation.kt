/*
 * Keeps the suspended state of updateSeasonNumber between resumptions. On resume it stores the
 * result and re-enters that method with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.episodes

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation frame for [AnimeDetailViewModel.updateSeasonNumber].
 */
internal class LoadContinuation(
    val owner: AnimeDetailViewModel,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    var seasonNumber: Int? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing in Int.MIN_VALUE sets only the sign bit, so other label bits survive.
        label = label or Int.MIN_VALUE
        return owner.updateSeasonNumber(null, this)
    }
}
