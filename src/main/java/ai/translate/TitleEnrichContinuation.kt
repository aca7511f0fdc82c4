/*
 * Resumption frame for TranslationResolver.searchOnline that keeps text and index across
 * suspensions. On resume it stores the outcome in result2, not result, sets the sign bit of state,
 * and calls searchOnline again with itself.
 */
package ai.translate

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TitleEnrichContinuation(
    private val owner: TranslationResolver,
    completion: Continuation<Unit>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var text: String? = null
    var index: Int = 0
    var result2: Any? = null
    var state: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result2 = result
        this.state = this.state or Int.MIN_VALUE
        return owner.searchOnline(null, this)
    }
}
