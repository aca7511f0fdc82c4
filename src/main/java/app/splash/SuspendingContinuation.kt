/*
 * Holds the suspended state of StartupViewModel.isMigrationPending. When resumed, it stores the
 * outcome in result and calls that method again, passing itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.splash

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation that resumes [StartupViewModel.isMigrationPending]. */
class SuspendingContinuation(
    @JvmField val owner: StartupViewModel,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null

    @JvmField
    var labelBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Only the sign bit is set; the lower bits keep their stored value.
        this.labelBits = this.labelBits or Int.MIN_VALUE
        @Suppress("UNCHECKED_CAST")
        return (owner::isMigrationPending as (Continuation<Any?>) -> Any?).invoke(this)
    }
}
