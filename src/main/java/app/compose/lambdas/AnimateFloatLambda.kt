/*
 * Drives owner.animation toward the eased value of state.progress (mapped through
 * Easings.standard) by calling animateTo as a two-argument suspend lambda. invoke makes a fresh
 * instance through create and starts it at label 0. The label field carries the coroutine across a
 * suspension, so a resumed pass only rethrows any failure and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.compose.lambdas

import app.material.Easings
import app.state.AnimationState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Animates a float to the value computed from the given state.
 */
class AnimateFloatLambda(
    val owner: AnimationOwner,
    val state: AnimationState,
    completion: Continuation<Any?>?,
    val kind: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var label = 0

    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        when (kind) {
            0 -> AnimateFloatLambda(owner, state, completion as Continuation<Any?>, 0)
            else -> AnimateFloatLambda(owner, state, completion as Continuation<Any?>, 1)
        }

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as CoroutineScope, p2 as Continuation<*>) as AnimateFloatLambda).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        // Label 0 is the first run and label 1 a resumption after animateTo suspended; any other
        // value means resume was called without invoke.
        when (label) {
            0 -> {
                result.throwOnFailure()
                val coroutineScope = owner.animation
                val c = Easings.standard.transform(state.progress)
                val a: Any = c
                // The label is set before animateTo so that, if it suspends, resumption lands in
                // branch 1 instead of starting the animation a second time.
                label = 1
                if (coroutineScope.animateTo(a, this) === coroutineSuspended) return coroutineSuspended
            }
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
