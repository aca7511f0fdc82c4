/*
 * Wraps a flow so each upstream value passes through a SeasonFilterCollector, which narrows it by
 * the view model's anime id before the downstream collector sees it.
 */
package app.episodes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FilteredFlow(
    private val source: Flow<Any?>,
    private val state: AnimeDetailViewModel,
    private val kind: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Kind 0, kind 1 and any other value select the collector's three mappings.
        when (kind) {
            0 -> source.collect(SeasonFilterCollector(collector, state, 0))
            1 -> source.collect(SeasonFilterCollector(collector, state, 1))
            else -> source.collect(SeasonFilterCollector(collector, state, 2))
        }
    }
}
