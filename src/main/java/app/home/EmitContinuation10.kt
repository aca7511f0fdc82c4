/*
 * Emits null into the held TransformCollector when invokeSuspend runs, returning whatever emit
 * returns.
 */
package app.home

import app.flow.TransformCollector

internal class EmitContinuation10(private val flowSink: TransformCollector) {
    suspend fun invokeSuspend() = flowSink.emit(null)
}
