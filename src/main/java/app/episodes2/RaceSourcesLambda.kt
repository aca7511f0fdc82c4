package app.episodes2

import app.text.ChannelReceiveLambda
import app.text.TimedFetchLambda
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs [sources] concurrently and returns one [SourceAttempt] per source, in source order.
 *
 * Waits for every source until [predicate] accepts a completed value; from then on the
 * remaining sources get [timeoutMs] more milliseconds. With no [timeoutMs] it waits for all.
 * Sources that have not finished by the deadline are recorded as skipped, and the scope's
 * remaining children are cancelled before returning.
 */
internal class RaceSourcesLambda(
    private val sources: List<TimedRequest>,
    private val timeoutMs: Long?,
    private val predicate: (Any?) -> Boolean,
) {
    suspend fun run(scope: CoroutineScope): List<SourceAttempt> {
        if (sources.isEmpty()) return emptyList()
        val results = AtomicReferenceArray<Any?>(sources.size)
        val completions = Channel<Int>(Channel.UNLIMITED)
        val race = System.nanoTime()

        sources.forEachIndexed { index, request ->
            scope.launch {
                TimedFetchLambda(
                    request,
                    results,
                    index,
                    completions,
                )(this)
            }
        }

        var deadlineMs = Long.MAX_VALUE
        var completed = 0
        while (completed < sources.size) {
            val index = if (deadlineMs == Long.MAX_VALUE) {
                completions.receive()
            } else {
                val elapsedMs = (System.nanoTime() - race) / 1_000_000L
                val remainingMs = deadlineMs - elapsedMs
                if (remainingMs <= 0) break
                withTimeoutOrNull(remainingMs, ChannelReceiveLambda(completions, 0)) as Int? ?: break
            }
            completed += 1

            val completed = results.get(index) as SourceAttempt
            val timeout = timeoutMs
            if (timeout != null) {
                val accepted = deadlineMs == Long.MAX_VALUE && completed.value != null && predicate(completed.value)
                if (accepted) deadlineMs = timeout + (System.nanoTime() - race) / 1_000_000L
            }
        }

        val elapsed = (System.nanoTime() - race) / 1_000_000L
        return List(sources.size) { index ->
            results.get(index) as SourceAttempt? ?: SourceAttempt(sources[index].label, null, elapsedMs = elapsed, skipped = true)
        }.also {
            scope.coroutineContext.cancelChildren()
        }
    }
}
