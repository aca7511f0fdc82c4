/*
 * Merges incoming per-episode playback progress for several anime into stored snapshots, one key
 * per anime. For each anime, the value from preferences.c is decoded and copied into a new mutable
 * map. Strictly newer incoming entries then overwrite entries in that copy. The re-encoded map
 * goes to preferences.f only when at least one entry changed. The shared updatedCount accumulates
 * over every anime in the call.
 */
package app.playback.sync

import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlin.jvm.internal.Ref

class MergeProgressLambda(
    private val progressByAnime: Map<String, Map<PlaybackEpisodeKey, EpisodePlaybackProgress>>,
    private val repository: AnimeRepository,
    private val updatedCount: Ref.IntRef,
) : suspend (n5.a_2) -> Unit {
    override suspend fun invoke(preferences: n5.a_2) {
        progressByAnime.forEach { (animeId, incomingProgress) ->
            val key = AnimeRepository.progressKey(animeId)
            val raw = preferences.c(key)
            val current = repository.decodeSnapshot(raw)
            val merged = current.toMutableMap()
            var changed = false
            incomingProgress.forEach { (episodeKey, incoming) ->
                val existing = merged[episodeKey]
                // Only strictly newer entries replace stored progress.
                if (existing != null && existing.updatedAtEpochMs >= incoming.updatedAtEpochMs) return@forEach
                val incomingRewatchCount = incoming.rewatchCount
                // Merging never lowers the rewatch count: incoming 1 over existing 3 keeps 3, and
                // a new episode falls back to the incoming value.
                val mergedRewatchCount = maxOf(incomingRewatchCount, existing?.rewatchCount ?: 0)
                val mergedProgress = incoming.withRewatchCount(mergedRewatchCount)
                merged[episodeKey] = mergedProgress
                // Counts entries, not anime, so three replaced episodes in one title add 3.
                updatedCount.element++
                changed = true
            }
            // Unchanged snapshots are not passed back to f.
            if (changed) {
                preferences.f(key, repository.encodeSnapshot(merged))
            }
        }
    }
}
