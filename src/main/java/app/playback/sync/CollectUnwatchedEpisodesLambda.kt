/*
 * A DataStore edit step that marks each listed episode with no watched progress as fully played.
 * It records the keys it changed in the caller's shared list. It decodes the snapshot stored under
 * one key, rewrites those entries in a mutable copy, and encodes the whole map back into the same
 * key.
 */
package app.playback.sync

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey

class CollectUnwatchedEpisodesLambda(
    private val collectedKeys: ArrayList<PlaybackEpisodeKey>,
    private val repository: EpisodeProgressStore,
    private val storeKey: Preferences.Key<String>,
    private val episodeKeys: Collection<PlaybackEpisodeKey>,
    private val timestamp: Long
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        // Cleared first so that, when this instance is invoked again, the list holds only the keys
        // from the latest run.
        collectedKeys.clear()
        val decoded = repository.decodeSnapshot(preferences[storeKey]).toMutableMap()
        episodeKeys.forEach { key ->
            val progress = decoded[key]
            // A missing entry is treated like an unwatched one, and its rewatch count defaults to
            // 0; a watched entry is left as it is and not collected.
            if (progress == null || !progress.isWatched()) {
                collectedKeys.add(key)
                // Unwatched episodes are stored as fully played 24-minute episodes.
                decoded[key] = EpisodePlaybackProgress(
                    positionMs = 1440000L,
                    durationMs = 1440000L,
                    updatedAtEpochMs = timestamp,
                    rewatchCount = (progress?.rewatchCount ?: 0)
                )
            }
        }
        // The whole snapshot is re-encoded into this one key, and other preferences are left
        // alone.
        preferences[storeKey] = repository.encodeSnapshot(decoded)
    }
}
