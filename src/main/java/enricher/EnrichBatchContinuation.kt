/*
 * Holds the suspended state of enrichBatch for WebLinkEnricher. On resume it stores the incoming
 * result and calls enrichBatch again, passing itself as the continuation.
 */
package enricher

class EnrichBatchContinuation(val owner: WebLinkEnricher, p0: kotlin.coroutines.jvm.internal.ContinuationImpl?) : kotlin.coroutines.jvm.internal.ContinuationImpl(p0) {
    var callback : kotlin.jvm.functions.Function0<*>? = null
    var count : Int? = null
    var items : java.util.List<*>? = null
    var key : Any? = null
    var result : Any? = null
    var session : chapters.ChaptersContinuation? = null
    var stage : Int = 0
    var stateFlags : Int = 0
    var store : model.ItemModel.Anime? = null
    override fun invokeSuspend(`-result`: Any?): Any? {
        `result` = `-result`
        // Sets only the top bit of stateFlags and keeps the lower bits.
        `stateFlags` = `stateFlags` or Integer.MIN_VALUE
        // enrichBatch gets null for all four other arguments.
        return owner.enrichBatch(null, null, null, null, this)
    }
}
