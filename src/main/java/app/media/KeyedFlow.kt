package app.media

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each upstream value through a [KeyedFlowCollector] of the same [kind]. */
internal class KeyedFlow(
    val upstream: Flow<Any?>,
    val key: String?,
    val kind: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collection wraps the downstream collector anew, so collections share no state.
        this.upstream.collect(collector = KeyedFlowCollector(collector, this.key, this.kind))
    }
}
