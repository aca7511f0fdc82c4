/*
 * On resumption, stores the result, sets the sign bit of label, and calls perform with itself, so
 * perform can read result and label from this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.data

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [BackupStore.perform].
 */
class StepContinuation(
    private val backupStore: BackupStore,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return backupStore.perform(this)
    }
}
