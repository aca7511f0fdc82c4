/*
 * Wraps a source flow so that each collection forwards its values through a UiEventCollector built
 * around the downstream collector. kind picks which casts apply to state and storageKey, and which
 * mode number is passed. The casts run only when collect is called, so a mismatched pair fails
 * then with ClassCastException.
 */
package app.playback.sync

import app.progress.ReadingProgressRepository
import app.ui.compose.UiEventCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProgressMappingFlow(
    private val source: Flow<Any?>,
    private val state: Any?,
    private val storageKey: Any?,
    private val kind: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> source.collect(UiEventCollector(collector, state as AnimeRepository, storageKey as n5.c_2<String>, 3))
            1 -> source.collect(UiEventCollector(collector, state as EpisodeKey, storageKey as n5.c_2<String>, 4))
            else -> source.collect(
                UiEventCollector(
                    collector,
                    state as LinkedHashMap<*, *>,
                    storageKey as ReadingProgressRepository,
                    5,
                ),
            )
        }
    }
}
