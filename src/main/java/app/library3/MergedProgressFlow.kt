/*
 * Turns a captured source into a flow of values, choosing the path by arg. With arg 0 the source
 * must be a single Flow whose values are forwarded through a SwitchingFlowMapper. Any other arg
 * treats it as an array of flows merged by combineInternal. The suppressions let this file reach
 * that internal kotlinx helper and make the unchecked casts.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.library3

import app.biometriclock.StartupAction
import app.flow.ops.SwitchingFlowMapper
import app.stream.TransformFunction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

internal class MergedProgressFlow(
    private val `$capturedSource`: Any,
    private val `$arg`: Int,
) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        when (`$arg`) {
            0 -> {
                // upstream values reach the collector through a wrapping collector
                (`$capturedSource` as Flow<*>).collect(SwitchingFlowMapper(collector, 21))
            }

            else -> {
                // Throws ClassCastException if the source is not an array of flows, so arg and the
                // source's type must match.
                val flows = `$capturedSource` as Array<Flow<Any?>>
                // The merge produces no value until each flow in the array has emitted at least
                // once.
                collector.combineInternal(flows, TransformFunction(flows, 2), StartupAction(3, null))
            }
        }
    }
}
