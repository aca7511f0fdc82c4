/*
 * A two-argument suspend lambda that hands back the Boolean passed as its first argument: invoke
 * stores that value in a fresh instance through create, then runs its body at once on the second
 * argument's continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.splash

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class BooleanPassThrough(arity: Int, continuation: Continuation<Any?>?) :
    SuspendLambda(arity, continuation), Function2<Any?, Any?, Any?> {
    var flag = false

    override fun create(value: Any?, completion: Continuation<*>): BooleanPassThrough =
        BooleanPassThrough(2, completion as Continuation<Any?>).also {
            it.flag = value as Boolean
        }

    override fun invoke(value: Any?, completion: Any?): Any? =
        create(value as Boolean, completion as Continuation<*>).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val value = flag
        // Rethrows when the result is a failure, so the flag is returned only on success.
        result.getOrThrow()
        return value
    }
}
