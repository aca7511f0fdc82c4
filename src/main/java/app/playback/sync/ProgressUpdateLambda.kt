/*
 * Writes one episode's new playback progress into the snapshot stored under storageKey. It reports
 * through changedFlag whether the episode just became watched, and it carries the rewatch count
 * forward from the stored entry.
 */
package app.playback.sync

import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlin.jvm.internal.Ref

class ProgressUpdateLambda(
    private val repository: AnimeRepository,
    private val storageKey: n5.c_2<String>,
    private val episodeKey: PlaybackEpisodeKey,
    private val changedFlag: Ref.BooleanRef,
    private val newProgress: EpisodePlaybackProgress,
    private val durationMillis: Long,
) : suspend (n5.a_2) -> Unit {
    override suspend fun invoke(preferences: n5.a_2) {
        val current = repository.decodeSnapshot(preferences.c(storageKey)).toMutableMap()
        val currentProgress = current[episodeKey]
        // Overwritten on every call, not ORed; true only when the stored entry is missing or
        // unwatched and the new one is watched.
        changedFlag.element = !(currentProgress?.isWatched ?: false) && newProgress.isWatched

        // A rewatch counts when a watched episode is restarted at least 30 minutes later
        // from within the first 30% of its duration.
        val previousProgress = currentProgress
        // Example: watched at t=0, then restarted 45 minutes later at 300000 of 1440000 ms (about
        // 0.21) gives 1, while 600000 ms (about 0.42) gives 0. A zero duration yields Infinity or
        // NaN, so it never counts.
        val rewatchIncrement = if (previousProgress?.isWatched == true &&
            newProgress.updatedAtEpochMs - previousProgress.updatedAtEpochMs >= 30L * 60L * 1000L &&
            newProgress.positionMs.toDouble() / durationMillis <= 0.3
        ) {
            1
        } else {
            0
        }

        val currentRewatchCount = previousProgress?.rewatchCount ?: 0
        // The count comes from the stored entry, not from newProgress's own count.
        current[episodeKey] = newProgress.withRewatchCount(currentRewatchCount + rewatchIncrement)
        // The whole map is re-encoded, so entries for other episodes are kept.
        preferences.f(storageKey, repository.encodeSnapshot(current))
    }
}
