/*
 * Turns incoming values into bare Unit signals, so collectors learn only that something happened,
 * not what. The mode decides how source is cast: 0 and 1 treat it as one flow, anything else as an
 * array of flows merged with combine.
 */
package app.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

// Forwards events from a single source flow, or from several combined flows, as Unit.
internal class VariantFlow(
        val source: Any,
        val mode: Int
) : Flow<Any?> {
        override suspend fun collect(collector: FlowCollector<Any?>) {
                when (mode) {
                        0 -> {
                                @Suppress("UNCHECKED_CAST")
                                val flow = source as Flow<Any?>
                                // Each upstream value yields one Unit, so repeated values still
                                // produce separate emissions.
                                flow.collect { collector.emit(Unit) }
                        }
                        1 -> {
                                @Suppress("UNCHECKED_CAST")
                                val flow = source as Flow<Any?>
                                flow.collect { collector.emit(Unit) }
                        }
                        else -> {
                                // combine all source flows into one
                                @Suppress("UNCHECKED_CAST")
                                val sources = source as Array<Flow<Any?>>
                                // combine waits until every source has emitted once, then emits
                                // after any further change.
                                combine(*sources) { Unit }.collect { collector.emit(Unit) }
                        }
                }
        }
}
