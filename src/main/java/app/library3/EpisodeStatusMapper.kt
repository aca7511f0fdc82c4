/*
 * Applies the EpisodeStatusLambda rule to a whole list of entries, building a map from each
 * entry's id to its WatchStatus. Every lookup map is keyed by the same id, and an id missing from
 * a map yields null for that source. If two entries share an id, associate keeps only the last
 * one's status.
 */
package app.library3

import app.home.buildPlaybackProgress
import app.library.model.Anime
import app.library.model.AiringProgress
import app.library.model.WatchStatus
import app.manga.prefetch.MangaReadingSummary
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.media.progress.PlaybackEpisodeKey

internal class EpisodeStatusMapper {
    suspend operator fun invoke(
        episodes: List<Anime>,
        playbackKeys: Map<String, PlaybackEpisodeKey?>,
        progress: Map<String, AiringProgress>,
        seasonFlowsByKey: Map<String, SeasonEpisodesEntry?>,
        mangaStateFlow: Map<String, MangaReadingSummary>
    ): Map<String, WatchStatus> = episodes.associate { episode ->
        val entryKey = episode.id
        // Null here means either a missing key or a stored null; both reach buildPlaybackProgress
        // the same way.
        val resumeKey = playbackKeys[entryKey]
        val totalEpisodes = episode.episodes
        val startedAt = episode.dateAdded
        val seasonEntry = seasonFlowsByKey[entryKey]
        val progressEntry = progress[entryKey]
        val playbackProgress = buildPlaybackProgress(
            seasonEntry, totalEpisodes, resumeKey, progressEntry, mangaStateFlow[entryKey]
        )
        // Same order of checks as EpisodeStatusLambda. With no progress the start date alone
        // decides, otherwise the aired count is compared with the total.
        val status = if (playbackProgress == null) {
            // without progress, entries dated before this timestamp (ms) count as completed
            if (startedAt < 1793973954238L) WatchStatus.COMPLETED else WatchStatus.NOT_STARTED
        } else if (playbackProgress.totalEpisodes != null && playbackProgress.airedEpisodes >= playbackProgress.totalEpisodes) {
            // For example 24 aired of a total of 24 is COMPLETED, while 10 aired of 24 or an
            // unknown total falls through to WATCHING.
            WatchStatus.COMPLETED
        } else {
            WatchStatus.WATCHING
        }
        entryKey to status
    }
}
