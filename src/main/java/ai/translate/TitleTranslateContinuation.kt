package ai.translate

import app.anilist.EnrichedTitles
import app.library.model.Anime
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resumption frame for TranslationResolver.resolve; the fields carry its locals across suspension
 * points.
 */
internal class TitleTranslateContinuation(
    private val owner: TranslationResolver,
    completion: Continuation<Unit>?
) : ContinuationImpl(completion) {
    var state: Int = 0
    var title: Anime? = null
    var model: EnrichedTitles? = null
    var text: String? = null
    var flag: Boolean = false
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit flags a resume; resolve runs again with the saved anime and refresh flag.
        this.state = this.state or Int.MIN_VALUE
        return owner.resolve(title!!, flag)
    }
}
