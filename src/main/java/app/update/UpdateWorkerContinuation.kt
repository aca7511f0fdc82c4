/*
 * Holds the suspended state of AppUpdateWorker.doUpdateWork and calls that method again when its
 * awaited step finishes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.update

import com.example.myapplication.update.AppUpdateWorker
import kotlin.coroutines.jvm.internal.ContinuationImpl

class UpdateWorkerContinuation(
    val worker: AppUpdateWorker,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the label with its sign bit before re-entering the work.
        this.label = this.label or Int.MIN_VALUE
        return worker.doUpdateWork(this)
    }
}
