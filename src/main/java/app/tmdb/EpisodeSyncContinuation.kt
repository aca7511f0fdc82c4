/*
 * Continuation for TmdbRepository.searchTitles that keeps needsRefresh, language, id, result and
 * state between suspensions. On resume, invokeSuspend sets the sign bit of state and re-enters
 * searchTitles with false, null and zero arguments plus this object.
 */
package app.tmdb

import app.anilist.Language
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EpisodeSyncContinuation(
    val owner: TmdbRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var needsRefresh: Boolean = false
    public var language: Language? = null
    public var id: Int = 0
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.state = state or Integer.MIN_VALUE
        return owner.searchTitles(false, null, 0, null, null, this)
    }
}
