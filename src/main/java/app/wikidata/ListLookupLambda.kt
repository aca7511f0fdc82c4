/*
 * Packages a call to lookupByExternalIds as a one-argument suspending function object. The call
 * takes the CrossIds held in a shared ref. create copies the captured owner and ref onto a new
 * instance bound to the given continuation, and invoke creates one and runs it at once. label
 * records whether the call has already been made.
 */
package app.wikidata

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

class ListLookupLambda(
    private val owner: MetadataAggregator,
    private val ref: Ref.ObjectRef<CrossIds>,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {


    private var label = 0

    override fun create(continuation: Continuation<*>): Continuation<Any> {
        return ListLookupLambda(owner, ref, continuation) as Continuation<Any>
    }

    override fun invoke(p1: Continuation<Any?>?): Any? {
        return (create(p1!! as Continuation<*>) as ListLookupLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (label) {
            0 -> {
                label = 1
                // ref.element is read when the lambda runs, not when it is built. If the call
                // suspends, its marker is returned, and the later resume lands in state 1, which
                // hands back the result.
                return owner.lookupByExternalIds(ref.element as CrossIds, this)
            }
            1 -> return result
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
