/*
 * Runs a suspending action while holding the mutex of a FranchiseCacheCompanion, recording this
 * caller as its current owner for the run.
 */
package app.lambdas

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock

/** A mutex-guarded lambda wrapper. */
class MutexGuardedLambda(
    private val ownerRef: BuildMapState,
    private val lockHolder: FranchiseCacheCompanion,
    private val action: suspend () -> Any?,
) {
    /**
     * The scope must contain a Job, or the !! throws. The owner is registered before the lock is
     * awaited, so it is already set while this call waits.
     */
    suspend fun run(scope: CoroutineScope): Any? {
        val owner = OwnerHolder(ownerRef, scope.coroutineContext[Job]!!)
        FranchiseCacheCompanion.register(lockHolder, owner)
        val universalMutex = lockHolder.mutex
        return universalMutex.withLock {
            try {
                action()
            } finally {
                // Release ownership only if no other owner has taken over meanwhile.
                lockHolder.currentOwner.compareAndSet(owner, null)
            }
        }
    }
}
