/*
 * Packages a call to searchWikidataIds as a one-argument suspending function object. The call
 * takes the query's kind and the CrossIds in a shared ref. create copies the captured values onto
 * a new instance bound to the given continuation, and invoke creates one and starts it
 * immediately.
 */
package app.wikidata

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

class ProviderLookupLambda(
    private val owner: MetadataAggregator,
    private val source: ResolveQuery,
    private val ref: Ref.ObjectRef<CrossIds>,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {


    private var label = 0

    override fun create(continuation: Continuation<*>): Continuation<Any> {
        return ProviderLookupLambda(owner, source, ref, continuation) as Continuation<Any>
    }

    override fun invoke(p1: Continuation<Any?>?): Any? {
        return (create(p1!! as Continuation<*>) as ProviderLookupLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        // A resume brings the call's result; only the first run makes the call.
        if (label != 0) return result
        label = 1
        // The ref is read only at this point, so whatever CrossIds was stored in it before the run
        // is the value that gets searched.
        return owner.searchWikidataIds(source.kind, ref.element as CrossIds, this)
    }
}
