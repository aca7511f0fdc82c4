/*
 * Continuation for TmdbRepository.fetchSeason that holds id, season, result and state. On resume
 * it flags state with its sign bit and calls fetchSeason(0, 0, null, this).
 */
package app.tmdb

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SeasonFetchContinuation(
    val owner: TmdbRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var id: Int = 0
    public var season: Int = 0
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.state = state or Integer.MIN_VALUE
        return owner.fetchSeason(0, 0, null, this)
    }
}
