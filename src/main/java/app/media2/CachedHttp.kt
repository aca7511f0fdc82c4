/*
 * Performs one HTTP request for a named provider and returns it as an ApiResult, combining an
 * optional disk cache, a per-provider ModelSort gate and an optional rate limiter. A fresh cache
 * entry is returned first. Otherwise the gate must be open and a limiter permit is taken before
 * the status decides what happens: the body is cached, a negative entry is written, or a failure
 * is recorded with the gate. Any entry read from the cache, even an expired one, is the fallback
 * when the gate is closed, the status is an error, or the request throws.
 */
package app.media2

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Owns the fetch/cache/governance lifecycle shared by the providers.
 */
class CachedHttp(
    private val client: HttpClient,
    private val cache: DiskCache?,
    private val gate: ModelSort,
) {
    /**
     * The cache entry is read before anything else, even with forceRefresh, so it is still
     * available as a fallback below; nothing is read or written unless both a policy and a cache
     * are present.
     */
    suspend fun fetch(
        name: String,
        url: String,
        limiter: RateLimiter?,
        dispatcher: HttpMethod = HttpMethod.Get,
        missingIsUnavailable: Boolean = false,
        policy: CachePolicy? = null,
        strictStatus: Boolean = false,
        forceRefresh: Boolean = false,
        configure: HttpRequestBuilder.() -> Unit = {}
    ): ApiResult<String> {
        // Cache-first: a fresh non-expired entry short-circuits the network and the rate limiter.
        val cached = policy?.let { p ->
            cache?.let { dc -> withContext(Dispatchers.IO) { dc.findByKey(p.key) } }
        }
        // An entry is served only while emptyProvider() is below its expiresAt; an expired one
        // falls through to the network.
        if (!forceRefresh && cached != null && cache?.let { it.emptyProvider() < cached.expiresAt } == true) {
            return cached.toResult(missingIsUnavailable)
        }

        // A closed gate for this name skips the request, and the caller gets the cached entry,
        // expired or not, or else a retryable error.
        if (!gate.isOpen(name)) {
            return cached?.toResult(missingIsUnavailable)
                ?: ErrorResult(IllegalStateException("$name paused"), retryable = true)
        }

        // The permit is taken only after the cache and gate checks, so cache hits and paused
        // providers use no limiter capacity.
        limiter?.acquire(1.0)
        return try {
            val response = HttpStatement(HttpRequestBuilder().apply {
                url(url)
                method = dispatcher
                configure()
            }, client).execute()
            val code = response.status.value
            val body = response.bodyAsText(Charsets.UTF_8)

            when {
                // a 2xx body is still checked for a block/error page before it is accepted
                code in 200..299 && !ModelSort.looksBlocked(200, body.take(400)) -> {
                    gate.recordSuccess(name)
                    if (policy != null && cache != null) {
                        withContext(Dispatchers.IO) {
                            cache.writeAt(policy.key, body, ttlMs = policy.ttlMs)
                        }
                    }
                    ApiResponse(body)
                }
                // A 404 counts as a success for the gate and is cached as a null body for
                // negativeTtlMs, so later calls get Missing or Empty from the cache without a
                // request.
                code == 404 -> {
                    gate.recordSuccess(name)
                    if (policy != null && cache != null) {
                        withContext(Dispatchers.IO) {
                            cache.writeAt(policy.key, null, ttlMs = policy.negativeTtlMs)
                        }
                    }
                    if (missingIsUnavailable) Missing else Empty
                }
                else -> {
                    // These returns skip recordFailure and the cached fallback, so the caller sees
                    // the status even when an older entry exists.
                    if (strictStatus && code in fatalStatusCodes) {
                        // with strictStatus, auth/quota failures are reported directly as non-retryable
                        return ErrorResult(HttpStatusException(name, code), retryable = false)
                    }
                    // Example: a 503 with an ordinary body is not permanent and is retryable; a
                    // 401 is permanent and never retryable; any status that looksBlocked is
                    // permanent.
                    val permanent =
                        ModelSort.looksBlocked(code, body.take(400)) || code == 401 || code == 403
                    gate.recordFailure(name, permanent)
                    if (cached != null) cached.toResult(missingIsUnavailable)
                    else ErrorResult(
                        HttpStatusException(name, code),
                        retryable = !permanent && (code == 429 || code >= 500)
                    )
                }
            }
        } catch (throwable: Exception) {
            // Cancellation is rethrown, so a cancelled coroutine records no failure and returns no
            // error result.
            if (throwable is CancellationException) throw throwable
            gate.recordFailure(name, permanent = false)
            cached?.toResult(missingIsUnavailable) ?: ErrorResult(throwable, retryable = true)
        }
    }

    /**
     * Converts a cache entry to a result. A null body means a cached negative result: return
     * [Missing] when missingIsUnavailable is set, or [Empty] otherwise, without retrying the
     * upstream request.
     */
    private fun Entry.toResult(missingIsUnavailable: Boolean): ApiResult<String> = body
        ?.let { ApiResponse(it) }
        ?: if (missingIsUnavailable) Missing else Empty

    private companion object {
        // statuses reported directly when strictStatus is set
        val fatalStatusCodes = setOf(401, 403, 406, 429)
    }
}
