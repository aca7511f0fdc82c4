/*
 * A cold flow that, on each collect, wraps the downstream collector in a FilteredEpisodeCollector
 * sharing this key map and store, then collects the source through it.
 */
package app.playback.sync

import app.playback.collect.FilteredEpisodeCollector
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredEpisodeFlow(
    private val source: Flow<Any?>,
    private val keyMap: LinkedHashMap<PlaybackEpisodeKey, Any?>,
    private val repository: EpisodeProgressStore
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        val filterCollector = FilteredEpisodeCollector(collector, keyMap, repository, 1)
        source.collect(filterCollector)
    }

}
