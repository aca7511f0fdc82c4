/*
 * Wraps a Boolean in a two-argument suspend lambda. invoke builds a fresh instance through create,
 * which stores the argument in value, then runs invokeSuspend at once. invokeSuspend returns value
 * for variants 0–3 and its negation otherwise.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.compose2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

/** Suspend lambdas that return their [Boolean] argument; variant 4 returns its negation. */
class BooleanFlagLambda(
    arity: Int,
    completion: Continuation<Any?>?,
    @JvmField val variant: Int,
) : SuspendLambda(arity, completion), Function2<Any?, Any?, Any?> {
    @JvmField
    var value: Boolean = false

    /**
     * The no-argument form has arity 2, no completion and variant 4, so it is the negating lambda.
     */
    constructor() : this(2, null, 4)

    override fun create(argument: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Any variant outside 0–3 becomes 4, which invokeSuspend treats the same as every other
        // non-0–3 variant.
        val lambda = when (variant) {
            0, 1, 2, 3 -> BooleanFlagLambda(2, completion as Continuation<Any?>, variant)
            else -> BooleanFlagLambda(2, completion as Continuation<Any?>, 4)
        }
        lambda.value = argument as Boolean
        return lambda as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val flag = p1 as Boolean
        val continuation = p2 as Continuation<*>
        return (create(flag, continuation) as BooleanFlagLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown before value is read.
        result.throwOnFailure()
        return when (variant) {
            0, 1, 2, 3 -> value
            else -> !value
        }
    }
}
