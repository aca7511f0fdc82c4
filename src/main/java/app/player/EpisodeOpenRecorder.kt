/*
 * Decides whether opening an episode should mark a library title completed, and if so stores it
 * with watch status COMPLETED. Kind 0 takes the tracking dependencies from a StreamPlayerActivity
 * and runs the check on the IO dispatcher, logging failures; any other kind runs it directly on
 * the given TrackingDependencies. The check works out the title's first and, when knowable, last
 * episode and asks the tracker whether the current episode qualifies today.
 */
package app.player

import android.util.Log
import app.airing.isAiring
import app.library.model.MediaType2
import app.library.model.WatchStatus
import app.playback.sync.TrackingDependencies
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.ui.StreamPlayerActivity
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Records the opening of an episode.
 *
 * Dispatch key:
 *   kind = 0 → owner is the [StreamPlayerActivity]; runs kind 1 on the IO dispatcher and logs failures
 *   kind = 1 → owner is the [TrackingDependencies]; marks the title completed when the tracker says so
 */
class EpisodeOpenRecorder(
    private val kind: Int,
    private val owner: Any,
    private val itemId: String,
    private val season: Int,
    private val episode: Int,
) {
    /**
     * An owner of the wrong type for the kind fails its cast here, before any error handling.
     */
    suspend operator fun invoke() {
        when (kind) {
            0 -> recordOpen(owner as StreamPlayerActivity)
            else -> recordWatch(owner as TrackingDependencies)
        }
    }

    private suspend fun recordOpen(relay: StreamPlayerActivity) {
        try {
            // Failures here and inside recordWatch are caught below and only logged, so the caller
            // never sees them.
            val deps = relay.trackingDependencies.value
            withContext(Dispatchers.IO) { recordWatch(deps) }
        } catch (t: Throwable) {
            Log.w("WatchDates", "Could not record episode open", t)
        }
    }

    private suspend fun recordWatch(deps: TrackingDependencies) {
        val seriesAnimeSeasonRepository = deps.seriesSeasons
        val animeSeasonRepository = deps.animeSeasons
        val mediaLoader = deps.local
        // A title missing from the local store, or a manga title, ends the call with no change.
        val item = mediaLoader.findAnime(itemId) ?: return
        val magDir = item.mediaType == MediaType2.MANGA
        if (magDir) return
        animeSeasonRepository.load()
        seriesAnimeSeasonRepository.load()
        val seasonEntry = if (item.mediaType == MediaType2.SERIES) {
            seriesAnimeSeasonRepository.entriesFlow.value[itemId]
        } else {
            animeSeasonRepository.find(itemId)
        }
        val seasons = seasonEntry?.seasons.orEmpty()
        val epbSeason = item.mediaType == MediaType2.MOVIE
        val airing = mediaLoader.observeAiringProgress().first()[itemId]
        // local is true only when airing progress exists for this id and isAiring accepts it, and
        // it blocks any last episode.
        val local = airing != null && isAiring(airing)
        val sortedSeasons = seasons.filter { !it.isSpecial }.sortedBy { it.seasonNumber }
        // Specials are skipped and seasons sorted by number, so the first episode is episode 1 of
        // the lowest regular season, or S1E1 when there is none.
        val firstEp = PlaybackEpisodeKey(sortedSeasons.firstOrNull()?.seasonNumber ?: 1, 1)
        val lastSeason = sortedSeasons.lastOrNull()
        // The last episode is only known for finished seasons of titles that are not airing
        val lastEp = if (lastSeason != null) {
            val total = lastSeason.totalEpisodes
            if (!local && !lastSeason.ongoing && lastSeason.episodes > 0 &&
                (total == null || lastSeason.episodes >= total)
            ) {
                // Example: last season 3 with 12 episodes and totalEpisodes 12 or null gives (3,
                // 12); totalEpisodes 24 gives null.
                PlaybackEpisodeKey(lastSeason.seasonNumber, lastSeason.episodes)
            } else {
                null
            }
        } else if (epbSeason && !local) {
            // A movie with no regular seasons counts S1E1 as both its first and last episode.
            PlaybackEpisodeKey(1, 1)
        } else {
            null
        }
        val current = PlaybackEpisodeKey(season, episode)
        // A null lastEp never equals current, so canEndOnDate stays false for unknown endings.
        val eligible = deps.tracking.isEligibleOn(
            animeId = itemId,
            canStartOnDate = current == firstEp,
            canEndOnDate = current == lastEp,
            date = LocalDate.now(),
        )
        if (eligible) {
            mediaLoader.updateAnime(item.copy(watchStatus = WatchStatus.COMPLETED))
        }
    }
}
