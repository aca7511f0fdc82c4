/*
 * Holds the suspended state of JsonFileStore.update. When resumed, it stores the result, sets the
 * sign bit of label, and passes itself back into update.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.data

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.MutexImpl

internal class MutexLockContinuation3(val jsonFileStore: JsonFileStore, continuation: Continuation<Any?>?)
    : ContinuationImpl(continuation) {

    var Mutex: MutexImpl? = null
    var onLock: Function1<*, *>? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return jsonFileStore.update(null, this)
    }
}
