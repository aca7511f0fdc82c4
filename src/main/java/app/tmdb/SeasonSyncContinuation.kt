/*
 * Continuation for TmdbRepository.loadCurrentSeason. The season and episode numbers, language,
 * Clock, a TmdbTvDetails and a LocalDate are kept as fields across suspensions. On resume,
 * invokeSuspend sets the sign bit of state and calls loadCurrentSeason(0, null, null, this).
 */
package app.tmdb

import app.anilist.Language
import java.time.Clock
import java.time.LocalDate
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SeasonSyncContinuation(
    val owner: TmdbRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public var seasonNumber: Int = 0
    public var episodeNumber: Int = 0
    public var language: Language? = null
    public var clock: Clock? = null
    public var show: TmdbTvDetails? = null
    public var today: LocalDate? = null
    public var result: Any? = null
    public var state: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.state = state or Integer.MIN_VALUE
        return owner.loadCurrentSeason(0, null, null, this)
    }
}
