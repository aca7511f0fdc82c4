/*
 * Holds the suspended state of StartupViewModel.runStartupMigrations; on resume it stores the
 * outcome and re-enters that method, passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.splash

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of StartupViewModel.runStartupMigrations
class AlreadyEnough(val owner: StartupViewModel, completion: Continuation<Any?>?)
    : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit on label while keeping the lower bits that hold the state number.
        label = label or Int.MIN_VALUE
        return owner.runStartupMigrations(this)
    }
}
