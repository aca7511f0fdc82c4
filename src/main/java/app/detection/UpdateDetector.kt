package app.detection

import app.seasons.SeasonCatchUp
import com.example.myapplication.data.models.AnimeUpdate
import app.anilist.Language
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class UpdateDetector(
    private val animeCheck: DetectionSource,
    private val seriesCheck: SeasonUpdateChecker,
    private val listener: SeasonCatchUp?,
    private val scope: CoroutineScope?,
) {

    private val cache = ThrottleState()
    private val mutex = Mutex()

    suspend fun detectThrottled(user: Language, force: Boolean, notify: Boolean): List<AnimeUpdate> {
        val updates: List<AnimeUpdate> = mutex.withLock {
            val lastCheck = cache.lastCheck
            // Unless forced, skip the check while the previous one is still within the throttle interval
            if (!force && lastCheck != null && cache.clock() - lastCheck < cache.interval) {
                emptyList()
            } else {
                val animeUpdates = animeCheck.fetch(user, null)
                val combined = seriesCheck.checkUpdates(null) + animeUpdates
                // The timestamp is written only after both fetches succeed; if either throws,
                // lastCheck keeps its old value and the next call retries.
                cache.lastCheck = cache.clock()
                combined
            }
        }
        if (notify && updates.isNotEmpty()) animeCheck.record(updates, user)
        // Listener is notified outside the lock and in its own coroutine, so a slow listener never
        // holds the mutex or delays the return.
        if (notify && listener != null && updates.isNotEmpty() && scope != null) {
            scope.launch {
                catchUpSeasons(listener, updates)
            }
        }
        return updates
    }

    /**
     * Runs the season catch-up for each updated title, so its stored season layout takes in the new
     * episodes; a failing title does not stop the others.
     */
    private suspend fun catchUpSeasons(catchUp: SeasonCatchUp, updates: List<AnimeUpdate>) {
        val counts = catchUp.loadEpisodeCounts()
        val airing = animeCheck.localDataSource.observeAiringProgress().first()
        for (update in updates) {
            val show = animeCheck.localDataSource.findAnime(update.id) ?: continue
            runCatching { catchUp.catchUp(show, airing[update.id], counts, CATCH_UP_COOLDOWN_MS) }
        }
    }

    /**
     * Ignores the throttle and never updates lastCheck, but shares the mutex so it does not
     * overlap a throttled check.
     */
    suspend fun detectAll(user: Language): List<AnimeUpdate> = mutex.withLock {
        val ids = animeCheck.fetchIds()
        // No known ids means nothing to check, so both fetches are skipped.
        if (ids.isEmpty()) {
            emptyList()
        } else {
            val animeUpdates = animeCheck.fetch(user, ids)
            seriesCheck.checkUpdates(ids) + animeUpdates
        }
    }

    private companion object {
        /** A title caught up within this time is not caught up again by the next check. */
        const val CATCH_UP_COOLDOWN_MS = 6 * 60 * 60 * 1000L
    }
}
