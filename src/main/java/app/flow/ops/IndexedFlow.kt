/*
 * Wraps an upstream Boolean flow so that each collection hands the upstream a SwitchingFlowMapper
 * built around the downstream collector. The mapper's integer argument is chosen from kind.
 * Nothing runs until collect is called, and each call collects the upstream afresh.
 */
package app.flow.ops

import app.data.PreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IndexedFlow : Flow<Boolean> {
    /**
     * Fixed at construction and selects the branch in collect. Values 0 to 12 pass through
     * unchanged, 13 to 18 are remapped, and 19 uses the mapper's single-argument constructor. Any
     * other value, including a negative one, uses 25.
     */
    val kind: Int
    val upstream: Flow<Boolean>

    constructor(upstream: Flow<Boolean>, kind: Int) {
        this.kind = kind
        this.upstream = upstream
    }

    /**
     * Defaults kind to 19, so collect takes the branch that builds the mapper without an index.
     */
    constructor(upstream: Flow<Boolean>) {
        this.kind = 19
        // value is read but not used
        PreferenceKeys.key
        this.upstream = upstream
    }

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Widens the element type to Any?. The cast is unchecked and does nothing at runtime
        // because generic types are erased.
        @Suppress("UNCHECKED_CAST") val collector = collector as FlowCollector<Any?>
        when (kind) {
            0 -> upstream.collect(SwitchingFlowMapper(collector, 0))
            1 -> upstream.collect(SwitchingFlowMapper(collector, 1))
            2 -> upstream.collect(SwitchingFlowMapper(collector, 2))
            3 -> upstream.collect(SwitchingFlowMapper(collector, 3))
            4 -> upstream.collect(SwitchingFlowMapper(collector, 4))
            5 -> upstream.collect(SwitchingFlowMapper(collector, 5))
            6 -> upstream.collect(SwitchingFlowMapper(collector, 6))
            7 -> upstream.collect(SwitchingFlowMapper(collector, 7))
            8 -> upstream.collect(SwitchingFlowMapper(collector, 8))
            9 -> upstream.collect(SwitchingFlowMapper(collector, 9))
            10 -> upstream.collect(SwitchingFlowMapper(collector, 10))
            11 -> upstream.collect(SwitchingFlowMapper(collector, 11))
            12 -> upstream.collect(SwitchingFlowMapper(collector, 12))
            // From here the argument differs from kind: 13 gives 17 and 17 gives 22. So 13 to 16,
            // 21 and 24 are never passed.
            13 -> upstream.collect(SwitchingFlowMapper(collector, 17))
            14 -> upstream.collect(SwitchingFlowMapper(collector, 18))
            15 -> upstream.collect(SwitchingFlowMapper(collector, 19))
            16 -> upstream.collect(SwitchingFlowMapper(collector, 20))
            17 -> upstream.collect(SwitchingFlowMapper(collector, 22))
            18 -> upstream.collect(SwitchingFlowMapper(collector, 23))
            19 -> {
                // value is read but not used
                val key = PreferenceKeys.key
                upstream.collect(SwitchingFlowMapper(collector))
            }
            else -> upstream.collect(SwitchingFlowMapper(collector, 25))
        }
    }
}
