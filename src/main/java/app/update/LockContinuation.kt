/*
 * Holds the suspended state of AppUpdater.downloadUpdate and re-enters that method when the
 * awaited step completes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.update

import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LockContinuation(
    val host: AppUpdater,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    /**
     * Request, mutex and token live here so they survive each suspension of downloadUpdate.
     */
    var release: DownloadRequest? = null
    var mutex: Mutex? = null
    var token: Long = 0
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit while keeping the step number in the lower bits.
        this.label = this.label or Int.MIN_VALUE
        return host.downloadUpdate(null, this)
    }
}
