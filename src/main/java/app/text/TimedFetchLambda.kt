package app.text

import app.episodes2.SourceAttempt
import app.episodes2.TimedRequest
import app.episodes2.TimedRequestAction
import app.manga.source.BlockSuspendLambda
import app.restriction.BookSource
import app.restriction.TimedSearchCoroutine
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shared coroutine body for timed fetches, selected by [kind]:
 * - 0 runs [fetch] under a timeout and stores its list (empty on timeout or failure) at [index];
 * - 1 runs [index] searches against [source] in parallel and returns their merged results, distinct by id;
 * - 2 runs [request] under its own timeout and stores the attempt with the elapsed time at [index].
 * Kinds 0 and 2 report the finished slot on [completions].
 */
class TimedFetchLambda private constructor(
    private val kind: Int,
    private val index: Int,
    private val timeoutMs: Long,
    private val results: AtomicReferenceArray<Any?>?,
    private val completions: Channel<Int>?,
    private val fetch: Function1<Continuation<List<*>?>, Any?>?,
    private val source: BookSource?,
    private val query: String?,
    private val request: TimedRequest?,
) : suspend (CoroutineScope) -> Any? {

    constructor(
        timeoutMs: Long,
        results: AtomicReferenceArray<Any?>,
        index: Int,
        completions: Channel<Int>,
        fetch: Function1<Continuation<List<*>?>, Any?>,
    ) : this(0, index, timeoutMs, results, completions, fetch, null, null, null)

    constructor(
        searchCount: Int,
        timeoutMs: Long,
        query: String,
        source: BookSource,
    ) : this(1, searchCount, timeoutMs, null, null, null, source, query, null)

    constructor(
        request: TimedRequest,
        results: AtomicReferenceArray<Any?>,
        index: Int,
        completions: Channel<Int>,
    ) : this(2, index, 0L, results, completions, null, null, null, request)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            0 -> {
                val list = try {
                    @Suppress("UNCHECKED_CAST")
                    withTimeoutOrNull(timeoutMs, BlockSuspendLambda(fetch!! as Function1<Continuation<Any?>, Any?>, null, 1) as suspend CoroutineScope.() -> List<*>?)
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    null
                }
                results!!.set(index, list ?: emptyList<Any?>())
                completions!!.trySend(index)
                return Unit
            }
            1 -> {
                // For this kind, index holds the number of parallel searches.
                val count = index.coerceAtLeast(1)
                val searches = (0 until count).map { page ->
                    scope.async { TimedSearchCoroutine(page, timeoutMs, query!!, source!!).search() }
                }
                return searches.awaitAll().flatten().distinctBy { it.ref }
            }
            else -> {
                val request = request!!
                val start = System.currentTimeMillis()
                val attempt = withTimeoutOrNull(request.timeoutMs, TimedRequestAction(request, null))
                val elapsed = System.currentTimeMillis() - start
                val entry = if (attempt != null) {
                    attempt.copy(elapsedMs = elapsed)
                } else {
                    SourceAttempt(request.id, null, elapsedMs = elapsed)
                }
                results!!.set(index, entry)
                completions!!.trySend(index)
                return Unit
            }
        }
    }
}
