package app.sync

import app.flow.TransformCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that collects [source] through a [TransformCollector] whose variant
 * is picked from [kind].
 */
class TransformedFlow(private val source: Flow<Any?>, private val kind: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collection wraps the downstream collector anew, so the variant applies per
        // collector.
        source.collect(TransformCollector(collector, stateFor(kind)))
    }
    /**
     * Maps kind to a collector variant; the mapping is not monotonic (3 maps to 2, 4 maps to 5)
     * and unknown kinds fall back to 18.
     */
    private fun stateFor(kind: Int): Int = when (kind) {
        0 -> 1
        1 -> 3
        2 -> 4
        3 -> 2
        4 -> 5
        5 -> 8
        6 -> 9
        7 -> 10
        8 -> 11
        9 -> 12
        10 -> 14
        11 -> 15
        else -> 18
    }
}
