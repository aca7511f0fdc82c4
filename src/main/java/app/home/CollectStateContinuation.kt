/*
 * Collects the held TransformedFlow with a null argument each time invokeSuspend is called.
 */
package app.home

import app.sync.TransformedFlow

internal class CollectStateContinuation(private val flow: TransformedFlow) {
    suspend fun invokeSuspend() = flow.collect(null)
}
