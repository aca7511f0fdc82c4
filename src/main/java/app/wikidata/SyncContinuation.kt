/*
 * Keeps the state of aggregate across a suspension: pending work, the fetched response, refs for
 * summary, title, result and a temporary value, the current entity, a seen set, the query, the
 * language and the cache key. On resume it stores the result and calls aggregate again, passing
 * this object.
 */
package app.wikidata

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class SyncContinuation(
    private val owner: MetadataAggregator,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var /* synthetic */ pending: Any? = null
    var /* synthetic */ response: Any? = null
    var /* synthetic */ summaryRef: Ref.ObjectRef<*>? = null
    var /* synthetic */ titleRef: Ref.ObjectRef<*>? = null
    var /* synthetic */ entry: WikidataEntity? = null
    var /* synthetic */ resultRef: Ref.ObjectRef<*>? = null
    var /* synthetic */ seen: LinkedHashSet<*>? = null
    var /* synthetic */ source: ResolveQuery? = null
    var /* synthetic */ stateFlags: Int = 0
    var /* synthetic */ tempRef: Ref.ObjectRef<*>? = null
    var /* synthetic */ language: String? = null
    var /* synthetic */ cacheKey: String? = null


    override fun invokeSuspend(result: Any?): Any? {
        this.response = result
        // Sets the sign bit in stateFlags on every resume, before aggregate runs again with a null
        // first argument and this continuation.
        stateFlags = stateFlags or Int.MIN_VALUE
        return owner.aggregate(null, this)
    }
}
