/*
 * Implements two suspending actions as one arity-2 SuspendLambda, chosen by kind, with the step
 * field recording where to continue after a suspension. invoke builds a fresh instance through
 * create, so each run starts at step 0. It then calls invokeSuspend, which performs one suspending
 * call and completes on the next resumption. Kind 0 animates the controller to the position held
 * in a SearchState. Any other kind runs a SuspendTaskLambda, built over the controller and a
 * StateSetter, inside coroutineScope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.ui.compose

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

import model.AnimationController
import runtime.MutableState
import app.ui.updates.StateSetter
import app.streak.SuspendTaskLambda

class ScopedActionLambda(
    val controller: AnimationController,
    val valueState: MutableState<*>,
    continuation: Continuation<Any?>?,
    val kind: Int
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Step is set to 1 before each suspending call, so a resumption lands in the branch that
     * finishes. Any other value means the lambda was resumed without being invoked first.
     */
    var step = 0

    /**
     * create keeps kind 0 and turns every other kind into 1. This loses nothing, because every
     * kind except 0 runs the same else branch.
     */
    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> = when (kind) {
        0 -> ScopedActionLambda(controller, valueState, completion as Continuation<Any?>, 0)
        else -> ScopedActionLambda(controller, valueState, completion as Continuation<Any?>, 1)
    } as Continuation<Unit>

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scrollScope = p1 as CoroutineScope?
        val completion = p2 as Continuation<*>
        return when (kind) {
            0 -> (create(
                scrollScope,
                completion
            ) as ScopedActionLambda).invokeSuspend(Result.success(Unit))

            else -> (create(
                scrollScope,
                completion
            ) as ScopedActionLambda).invokeSuspend(Result.success(Unit))
        }
    }

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                when (step) {
                    0 -> {
                        // Rethrows any failure delivered on the first entry.
                        `$result`.getOrThrow()
                        val q = (valueState.getValue() as SearchState).position
                        step = 1
                        // When animateTo suspends, COROUTINE_SUSPENDED is returned, and completion
                        // comes back later through step 1.
                        if ((controller.animateTo(
                                q,
                                this
                            )) === suspended
                        ) return suspended
                    }

                    // After resuming from animateTo, this rethrows any failure from the animation;
                    // otherwise the lambda completes with Unit.
                    1 -> `$result`.getOrThrow()
                    else -> throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                }
                return Unit
            }

            else -> {
                val suspended = COROUTINE_SUSPENDED
                when (step) {
                    0 -> {
                        `$result`.getOrThrow()
                        val block = StateSetter(valueState, 24)
                        step = 1
                        // runs the task inside coroutineScope, resuming this lambda when done
                        val scoped: suspend (suspend CoroutineScope.() -> Unit) -> Unit = ::coroutineScope
                        // The task runs inside coroutineScope with this lambda as its
                        // continuation. If it finishes without suspending, execution falls through
                        // to return Unit directly.
                        if ((scoped.startCoroutineUninterceptedOrReturn(
                                SuspendTaskLambda(controller, block, null, 18) as suspend CoroutineScope.() -> Unit,
                                this as Continuation<Unit>
                            )) === suspended
                        ) return suspended
                    }

                    // After resuming from the scoped task, this rethrows any failure from it;
                    // otherwise the lambda completes with Unit.
                    1 -> `$result`.getOrThrow()
                    else -> throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                }
                return Unit
            }
        }
    }
}
