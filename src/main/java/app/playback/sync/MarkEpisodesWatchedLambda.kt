/*
 * A DataStore edit step that marks each listed episode as watched, resetting its position to zero
 * while keeping the stored duration and rewatch count. It decodes the snapshot under one key,
 * replaces the listed entries, and writes the encoded map back to that key.
 */
package app.playback.sync

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey

class MarkEpisodesWatchedLambda(
    private val repository: EpisodeProgressStore,
    private val storeKey: Preferences.Key<String>,
    private val episodeKeys: Collection<PlaybackEpisodeKey>,
    private val timestamp: Long
) : suspend (MutablePreferences) -> Unit {

    override suspend fun invoke(preferences: MutablePreferences) {
        val decoded = repository.decodeSnapshot(preferences[storeKey]).toMutableMap()
        episodeKeys.forEach { key ->
            // Falls back to 24 minutes when no positive duration is stored.
            val duration = decoded[key]?.durationMs?.takeIf { it > 0 } ?: 1440000L
            // Entries that are already watched are overwritten too; absent ones are created with a
            // rewatch count of 0.
            decoded[key] = EpisodePlaybackProgress(
                positionMs = 0L,
                durationMs = duration,
                updatedAtMs = timestamp,
                rewatchCount = decoded[key]?.rewatchCount ?: 0,
                isWatched = true
            )
        }
        preferences[storeKey] = repository.encodeSnapshot(decoded)
    }
}
