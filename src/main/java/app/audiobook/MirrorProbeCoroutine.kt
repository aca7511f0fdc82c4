/*
 * Awaits the per-mirror search jobs in list order and returns the first candidate URL that
 * imageUrlValid accepts, or null if none does. Either way, all children of the given scope are
 * cancelled before returning, which stops any jobs still running.
 */
package app.audiobook

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class MirrorProbeCoroutine(
    private val client: BookSearchRepository,
    private val query: String,
    private val mirrors: List<String>,
) {
    suspend fun probe(scope: CoroutineScope): String? {
        val jobs = client.launchSearchJobs(scope, query, mirrors)
        jobs.forEachIndexed { i, job ->
            // The first three mirrors get a shorter wait than the rest.
            val timeoutMs = if (i < 3) 6_000L else 15_000L
            val searchUrls = withTimeoutOrNull(timeoutMs) { job.await() } ?: emptyList()
            val candidates = searchUrls.filter { it.startsWith("http://") || it.startsWith("https://") }
            val hit = candidates
                .distinct()
                .take(6)
                .firstNotNullOfOrNull { url ->
                    if (withContext(Dispatchers.IO) { imageUrlValid(url, client = client) }) url
                    else null
                }
            if (hit != null) {
                scope.coroutineContext.cancelChildren()
                return hit
            }
        }
        scope.coroutineContext.cancelChildren()
        return null
    }
}
