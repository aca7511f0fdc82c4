/*
 * Resume point for ImageAnnotator.runWithPermit that keeps its callback and semaphore between
 * suspensions. It re-enters runWithPermit with a null argument and itself.
 */
package app.flow.ops

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.sync.Semaphore

class SemaphoreContinuation(val owner: ImageAnnotator, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var label = 0; var callback: Function1<Any?, Any?>? = null; var semaphore: Semaphore? = null; var result: Any? = null; var state = 0
    /**
     * The top bit is raised on state, not on label.
     */
    override fun invokeSuspend(result: Result<Any?>): Any = run { this.result = result; state = state or Integer.MIN_VALUE; owner.runWithPermit(null, this) }
}
