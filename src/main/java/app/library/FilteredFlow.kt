package app.library

import flows.MappingCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards [source] to the collector through a [MappingCollector] whose mode is chosen
 * by [kind].
 */
internal class FilteredFlow(
    private val source: TransformFlow,
    private val kind: Int,
) : Flow<Any?> {
    /**
     * kind 0 selects mode 13, kind 1 selects mode 14, and any other value falls through to mode
     * 15.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> source.collect(MappingCollector(collector, 13))
            1 -> source.collect(MappingCollector(collector, 14))
            else -> source.collect(MappingCollector(collector, 15))
        }
    }
}
