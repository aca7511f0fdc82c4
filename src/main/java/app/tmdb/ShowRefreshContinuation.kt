/*
 * Continuation for TmdbRepository.fetchTvDetails that keeps id, result and state. invokeSuspend
 * sets the sign bit of state and calls fetchTvDetails(0, null, this).
 */
package app.tmdb

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ShowRefreshContinuation(
    val owner: TmdbRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var id: Int = 0
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.state = state or Integer.MIN_VALUE
        return owner.fetchTvDetails(0, null, this)
    }
}
