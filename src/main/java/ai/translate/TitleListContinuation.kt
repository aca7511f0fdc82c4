/*
 * Resumption frame for TranslationResolver.search that saves title, list, text and two
 * intermediate values between suspensions. On resume it records the outcome in result, sets the
 * sign bit of state so search treats the call as a re-entry, then calls search with this frame.
 */
package ai.translate

import app.library.model.Anime
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TitleListContinuation(
    private val owner: TranslationResolver,
    completion: Continuation<Unit>?
) : ContinuationImpl(completion) {
    var state: Int = 0
    var title: Anime? = null
    var list: List<*>? = null
    var resultA: Any? = null
    var resultB: Any? = null
    var text: String? = null
    var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.state = this.state or Int.MIN_VALUE
        return owner.search(null, this)
    }
}
