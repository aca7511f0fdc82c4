/*
 * Resumption frame for TitleDubbingWorker.processTitle that keeps title and index across
 * suspensions. Each resume stores the result, sets the sign bit of state to mark re-entry, and
 * calls processTitle again with this frame.
 */
package ai.translate

import app.library.model.Anime
import com.example.myapplication.domain.titles.TitleDubbingWorker
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DubbingWorkerContinuation(
    private val worker: TitleDubbingWorker,
    completion: Continuation<Unit>?
) : ContinuationImpl(completion) {
    var title: Anime? = null
    var index: Int = 0
    var result: Any? = null
    var state: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.state = this.state or Int.MIN_VALUE
        return worker.processTitle(null, this)
    }
}
