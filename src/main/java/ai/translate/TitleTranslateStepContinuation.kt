@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ai.translate

import app.anilist.EnrichedTitles
import app.library.model.Anime
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resumption frame for storeResult, keeping title and model alive between suspensions.
 */
internal class TitleTranslateStepContinuation(
    private val owner: TranslationResolver,
    completion: Continuation<Unit>?
) : ContinuationImpl(completion) {
    var title: Anime? = null
    var model: EnrichedTitles? = null
    var result: Any? = null
    var state: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells storeResult this frame is being resumed, not newly entered.
        this.state = this.state or Int.MIN_VALUE
        return owner.storeResult(title!!, model!!)
    }
}
