/*
 * Keeps the state of a suspended RemoteSource.load call and, when resumed, calls load again with
 * itself as the continuation so load can continue from the saved fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.episodes2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendContinuation(
    val owner: RemoteSource,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var data: Any? = null
    var request: SourceRequest? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label and keeps its lower bits unchanged.
        label = label or Integer.MIN_VALUE
        return owner.load(null, null, this@SuspendContinuation)
    }
}
