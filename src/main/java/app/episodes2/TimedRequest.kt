package app.episodes2

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * One source of a race (RaceSourcesLambda): [id] names it in the attempts it gives, [timeoutMs]
 * bounds its own run, [fetch] asks the source.
 */
class TimedRequest(
    val id: String,
    val timeoutMs: Long,
    val fetch: suspend () -> Any?,
) {
    /** The name the race records a source that did not finish under. */
    val label: String get() = id
}

/**
 * The timed body of one [TimedRequest]: the source's answer as an attempt; a failure of the source
 * is recorded as a failed attempt, cancellation is passed on.
 */
internal class TimedRequestAction(
    private val request: TimedRequest,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> SourceAttempt {
    override suspend fun invoke(scope: CoroutineScope): SourceAttempt =
        try {
            SourceAttempt(request.id, request.fetch())
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            SourceAttempt(request.id, null, failed = true)
        }
}
