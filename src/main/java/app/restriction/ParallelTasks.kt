package app.restriction

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs every task in parallel and returns the results of those that finish; each task has its own
 * timeout, and the whole fan-out gets [graceMs] beyond it before the unfinished ones are dropped.
 */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
internal suspend fun <T> runAllWithin(tasks: List<suspend () -> T>, timeoutMs: Long, graceMs: Long): List<T> =
    coroutineScope {
        val jobs = tasks.map { task -> async { withTimeoutOrNull(timeoutMs) { task() } } }
        withTimeoutOrNull(timeoutMs + graceMs) { jobs.awaitAll() }?.filterNotNull()
            ?: jobs.filter { it.isCompleted }.mapNotNull { it.getCompleted() }.also { jobs.forEach { it.cancel() } }
    }
