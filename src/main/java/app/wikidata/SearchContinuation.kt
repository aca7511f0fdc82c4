/*
 * Keeps the state of mergeSources across a suspension: the query, the iterator position, the
 * current marker and title, and the resumed result. On resume it stores the result and calls
 * mergeSources again, passing this object.
 */
package app.wikidata

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SearchContinuation(
    private val owner: MetadataAggregator,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var /* synthetic */ source: ResolveQuery? = null
    var /* synthetic */ iterator: Iterator<*>? = null
    var /* synthetic */ entry: Marker? = null
    var /* synthetic */ current: ResolvedTitle? = null
    var /* synthetic */ stateFlags: Int = 0
    var /* synthetic */ result: Any? = null


    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit in stateFlags on every resume, before mergeSources runs again with a
        // null first argument and this continuation.
        stateFlags = stateFlags or Int.MIN_VALUE
        return owner.mergeSources(null, this)
    }
}
