/*
 * Works out the WatchStatus of one entry from its episode total, its start timestamp and its
 * progress sources. The entry key picks that entry's reading summary out of the shared map. A
 * missing summary, resume key or season entry is passed on as null.
 */
package app.library3

import app.home.buildPlaybackProgress
import app.library.model.AiringProgress
import app.library.model.WatchStatus
import app.manga.prefetch.MangaReadingSummary
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.media.progress.PlaybackEpisodeKey

internal class EpisodeStatusLambda(private val entryKey: String) {
    suspend operator fun invoke(
        pair: Pair<Int, Long>,
        key: PlaybackEpisodeKey?,
        entry: AiringProgress?,
        seasonEntry: SeasonEpisodesEntry?,
        episodeState: Map<String, MangaReadingSummary>
    ): WatchStatus {
        val totalEpisodes = pair.first
        val startDate = pair.second
        // A null result means no progress could be built, so only the start date decides between
        // COMPLETED and NOT_STARTED.
        val progress = buildPlaybackProgress(
            seasonEntry = seasonEntry,
            totalEpisodes = totalEpisodes,
            resumeKey = key,
            progressEntry = entry,
            mangaSummary = episodeState[entryKey]
        )
        return if (progress == null) {
            // without progress, entries dated before this timestamp (ms) count as completed
            if (startDate < 1793973954238L) WatchStatus.COMPLETED else WatchStatus.NOT_STARTED
        } else if (progress.totalEpisodes != null && progress.airedEpisodes >= progress.totalEpisodes) {
            // Aired episodes at or past the total count as done, e.g. 12 aired of 12 gives
            // COMPLETED. A null total never reaches this branch, so such entries with progress
            // stay WATCHING.
            WatchStatus.COMPLETED
        } else {
            WatchStatus.WATCHING
        }
    }
}
