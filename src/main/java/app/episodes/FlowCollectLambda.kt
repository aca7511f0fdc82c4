/*
 * Runs one coroutine job chosen by kind, all of them against the shared SeasonViewModel root.
 * Kinds 0 to 2 each build a flow from root's progress store or rating repository, keyed by the
 * anime id. Each drops consecutive equal values and hands results to a StateCollector tagged with
 * the same index. Because collect suspends, run stays suspended for as long as that flow keeps
 * emitting. Kind 3 and every other kind emit a single message on root.events and return.
 */
package app.episodes

import app.flow.TransformingFlow
import ko.c_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import app.playback.sync.ProgressMappingFlow

class FlowCollectLambda(private val kind: Int, private val root: SeasonViewModel) {
    suspend fun run() {
        when (kind) {
            0 -> {
                // The key passed in is derived from the SHA-256 hex of the anime id, so it changes
                // whenever animeId changes.
                val flow = TransformingFlow(
                    root.progressStore.progressFlow,
                    c_2.E("episode_quality_" + EpisodeProgressStore.sha256Hex(root.anime.animeId)),
                    8,
                ).distinctUntilChanged()
                flow.collect(StateCollector(root, 0))
            }
            // flowOn(Dispatchers.Default) moves the mapping and the distinct filtering off the
            // caller's dispatcher, while StateCollector still runs in the caller's context.
            1 -> ProgressMappingFlow(
                root.progressStore.progressFlow,
                root.progressStore,
                EpisodeProgressStore.progressKey(root.anime.animeId),
                0,
            ).distinctUntilChanged().flowOn(Dispatchers.Default).collect(StateCollector(root, 1))
            2 -> ProgressMappingFlow(
                root.ratingRepository.store.data,
                root.ratingRepository,
                EpisodeRatingRepository.ratingKeyFor(root.anime.animeId),
                1,
            ).distinctUntilChanged().flowOn(Dispatchers.Default).collect(StateCollector(root, 2))
            3 -> root.events.emit(MessageState("Couldn't delete local copy"))
            else -> root.events.emit(MessageState("No episodes available"))
        }
    }
}
