/*
 * Packages a call to fetchWikipediaSummary as a one-argument suspending function object, using the
 * CrossIds in a shared ref and a title. create rebuilds the lambda with the same captures for a
 * given continuation, and invoke starts it at once.
 */
package app.wikidata

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

class ServiceFetchLambda(
    private val owner: MetadataAggregator,
    private val ref: Ref.ObjectRef<CrossIds>,
    private val title: String?,
    private val source: ResolveQuery,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {


    private var label = 0

    override fun create(continuation: Continuation<*>): Continuation<Any> {
        return ServiceFetchLambda(owner, ref, title, source, continuation) as Continuation<Any>
    }

    override fun invoke(p1: Continuation<Any?>?): Any? {
        return (create(p1!! as Continuation<*>) as ServiceFetchLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        // A resume brings the call's result; only the first run makes the call.
        if (label != 0) return result
        label = 1
        val ids = ref.element as CrossIds
        // A null title falls back to the query's titleRu. With title null and titleRu "Naruto",
        // the summary is fetched for "Naruto".
        val summaryTitle = title ?: source.titleRu
        return owner.fetchWikipediaSummary(ids, summaryTitle, this)
    }
}
