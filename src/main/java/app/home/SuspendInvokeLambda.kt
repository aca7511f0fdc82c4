/*
 * Each call to invokeSuspend suspends until the held SuspendSource's execute returns.
 */
package app.home

import app.compose.lambdas.SuspendSource

internal class SuspendInvokeLambda(val source: SuspendSource, val variant: Int) {
    suspend fun invokeSuspend() {
        source.execute()
    }
}
