/*
 * Retries the rest of the request chain with exponential backoff when the request is archived or
 * pinned, and passes it straight through otherwise.
 */
package app.fetch

import app.error.TransientFailure
import app.graphql.RawReply
import app.graphql.SessionInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlin.math.pow
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class RetryingFlowOperator : RequestFlow {
    override fun fetch(
        request: SessionInfo,
        cache: PrimitiveCache,
    ): Flow<RawReply> {
        val fresh = request.archived ?: false
        val lenient = request.pinned ?: false
        if (!(fresh || lenient)) {
            return cache.openFlow(request)
        }
        // Captured by the returned flow, so the count persists across retries and across later
        // collections.
        var consecutiveFailures = 0
        val upstream = cache.openFlow(request)
        return flow { emitAll(upstream) }
            .onEach { reply ->
                if (lenient && reply.error is TransientFailure) throw CancelSignal.INSTANCE
                // Only when pinned does a TransientFailure reply trigger a retry. Any reply that
                // gets this far resets the backoff.
                consecutiveFailures = 0
            }
            .retryWhen { cause, _ ->
                if (cause is CancelSignal) {
                    consecutiveFailures++
                    // Back off 2^failures seconds.
                    val backoff = 2.0.pow(consecutiveFailures).toDuration(DurationUnit.SECONDS)
                    delay(backoff)
                    // Retrying re-collects the same upstream flow, which was obtained once above.
                    // Three signals in a row wait 2, then 4, then 8 seconds.
                    true
                } else {
                    // Any other error ends the flow unretried.
                    false
                }
            }
    }
}
