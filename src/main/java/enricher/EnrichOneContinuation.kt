/*
 * Holds the suspended state of enrichOne, including a name and a cache map. On resume it stores
 * the result and calls WebLinkEnricher.enrichOne again, passing itself as the continuation.
 */
package enricher

class EnrichOneContinuation(val owner: WebLinkEnricher, p0: kotlin.coroutines.jvm.internal.ContinuationImpl?) : kotlin.coroutines.jvm.internal.ContinuationImpl(p0) {
    var cacheMap : LinkedHashMap<*, *>? = null
    var callback : kotlin.jvm.functions.Function0<*>? = null
    var key : Any? = null
    var name : String? = null
    var result : Any? = null
    var session : chapters.ChaptersContinuation? = null
    var stateFlags : Int = 0
    var store : model.ItemModel.Anime? = null
    override fun invokeSuspend(`-result`: Any?): Any? {
        `result` = `-result`
        // Sets only the top bit of stateFlags before enrichOne runs with null for its other three
        // arguments.
        `stateFlags` = `stateFlags` or Integer.MIN_VALUE
        return owner.enrichOne(null, null, null, this)
    }
}
