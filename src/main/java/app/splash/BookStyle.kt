/*
 * Runs startup migrations as a two-argument suspend block whose steps depend on mode. Mode 0 runs
 * TimedRequestAction with legacyCollectionSafMigrator and uri on the IO dispatcher, then awaits
 * imageCompressionMigrator.acquire. Any other mode first forces owner.stateFlow to idle, runs a
 * fresh mode-0 instance on the IO dispatcher, then awaits legacyCollectionSafMigrator.runStep and
 * runMaintenanceStep(1). label records the step last started, so each resume continues right after
 * it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.splash

import android.net.Uri
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.episodes2.TimedRequestAction

// Mode 0 runs the migration steps; other modes reset the state, run mode 0 on the IO dispatcher and then the follow-up steps
class BookStyle(
    val owner: StartupViewModel,
    val uri: Uri,
    completion: Continuation<Any?>?,
    val mode: Int
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Resume point: 0 before anything runs; mode 0 then uses 1 and 2, other modes 1 to 3.
     */
    var label: Int = 0

    /**
     * Builds a new instance with the same owner, uri and mode, so each invoke starts at label 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        BookStyle(owner, uri, completion as Continuation<Any?>?, mode)

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        (create(scope, continuation) as BookStyle).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (mode) {
            0 -> runLegacyMigration(result)
            else -> runFlowMigration(result)
        }
    }

    private fun runLegacyMigration(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        // Resuming after acquire: rethrow any failure, otherwise finished.
        if (label == 2) {
            result.getOrThrow()
            return Unit
        }
        if (label == 0) {
            result.getOrThrow()
            var safMigrator = owner.legacyCollectionSafMigrator
            label = 1
            val migrationBlock = TimedRequestAction(safMigrator, uri, null, 6) as suspend CoroutineScope.() -> Any?
            if ((suspend { withContext(Dispatchers.IO, migrationBlock) }).startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) return coroutineSuspended
        } else {
            // Only label 1 is a valid resume point here; getOrThrow then rethrows a failure from
            // the IO block.
            if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            result.getOrThrow()
        }
        label = 2
        val imageMigrator = owner.imageCompressionMigrator
        if (imageMigrator.acquire(this) == coroutineSuspended) return coroutineSuspended
        return Unit
    }

    private fun runFlowMigration(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        if (label == 3) {
            result.getOrThrow()
            return Unit
        }
        if (label != 2) {
            if (label != 0 && label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            result.getOrThrow()
            if (label == 0) {
                val stateFlow = owner.stateFlow
                while (true) {
                    val current = stateFlow.value
                    // Retries compareAndSet until the value it read is replaced with idle, so a
                    // concurrent writer between read and set cannot be lost.
                    if (stateFlow.compareAndSet(current, StartupStatus.idle)) break
                }
                val dispatcher = Dispatchers.IO
                label = 1
                // A null completion and mode 0 make this a standalone legacy run; label is already
                // 1, so resuming continues at runStep.
                val inner = BookStyle(owner, uri, null, 0)
                if ((suspend { withContext(dispatcher, inner as suspend CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) return coroutineSuspended
            }
            val migrator = owner.legacyCollectionSafMigrator
            label = 2
            if (migrator.runStep(this) == coroutineSuspended) return coroutineSuspended
        } else {
            result.getOrThrow()
        }
        label = 3
        if (owner.runMaintenanceStep(this, 1) == coroutineSuspended) return coroutineSuspended
        return Unit
    }
}
