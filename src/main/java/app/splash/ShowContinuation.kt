/*
 * Holds the suspended state of StartupViewModel.resolveStartRoute; on resume it stores the outcome
 * and re-enters that method with itself, passing false for both flags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.splash

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of StartupViewModel.resolveStartRoute
class ShowContinuation(
    val owner: StartupViewModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var firstFlag: Boolean = false
    var secondFlag: Boolean = false
    var result: Any? = null
    var labelState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit on labelState while keeping its lower bits.
        labelState = labelState or Int.MIN_VALUE
        return owner.resolveStartRoute(migrationDone = false, backupReminderHandled = false, this)
    }
}
