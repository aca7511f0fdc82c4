package app.manga.source

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs every task at once and waits at most [overallTimeoutMs] + [graceMs] for them. A task that
 * fails or has not finished by then gives null in its slot (and is cancelled); the others keep
 * their results, in task order.
 */
internal suspend fun <T> List<suspend () -> T?>.awaitAllWithTimeout(
    overallTimeoutMs: Long,
    graceMs: Long,
): List<T?> = coroutineScope {
    val tasks = map { task -> async { runCatching { task() }.getOrNull() } }
    withTimeoutOrNull(overallTimeoutMs + graceMs) {
        tasks.forEach { it.join() }
    }
    tasks.map { deferred ->
        if (deferred.isCompleted && !deferred.isCancelled) deferred.await()
        else {
            deferred.cancel()
            null
        }
    }
}
