package app.anilist

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.coroutines.cancellation.CancellationException
import kotlin.text.Charsets
import kotlin.collections.emptyMap
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.request.header
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.HttpStatement
import app.media2.ModelSort
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.client.HttpClient

/**
 * HTTP client for the Jikan API.
 *
 * Every request waits for the throttle, is only sent while the service tracker allows it,
 * is retried once without caches when the body reports a server error, and has a timeout.
 *
 * @property client The underlying HTTP client for making requests
 */
class JikanClient(private val client: HttpClient) {
    /**
     * Tracks the outcome of Jikan requests and decides whether a request may be sent.
     */
    private val rateLimiter = ModelSort()

    /**
     * Throttle awaited before every request.
     */
    private val backoffPolicy = RateLimiter(3.0, 1.0)

    /**
     * Request timeout in milliseconds.
     */
    private val timeoutMs = 10000L

    /**
     * Sends an HTTP GET request to the Jikan API endpoint and returns the status and JSON body.
     * Waits for the throttle first, builds the URL from the path segments and query parameters,
     * optionally asks caches for fresh data, and parses successful (2xx) responses as JSON.
     *
     * @param segments List of URL path segments to build the endpoint path (e.g., ["anime", "123"])
     * @param params Query parameters to append to the URL as key-value pairs
     * @param forceRefresh If true, sends a "Cache-Control: no-cache" header
     * @return Pair of status and parsed JSON response body (null if non-2xx response); the status
     * is taken from the body's "status" field when the body has one and no "data" field
     */
    private suspend fun sendRequest(
        segments: List<String>,
        params: Map<String, String>,
        forceRefresh: Boolean
    ): Pair<Int, JsonObject?> {
        // Every send waits here, including the retry, so one call can wait twice.
        backoffPolicy.acquire(1.0)
        val builder = HttpRequestBuilder()
        // The first commit's URL block (SwitchFunction2 kind 12): https://api.jikan.moe/v4/<segments>?<params>.
        val configureUrl: URLBuilder.(URLBuilder) -> Unit = { url ->
            url.protocol = URLProtocol.HTTPS
            url.host = "api.jikan.moe"
            url.appendPathSegments(listOf("v4") + segments)
            params.forEach { (name, value) -> url.parameters.append(name, value) }
        }
        // The URL builder is passed both as receiver and as argument; only the argument is used.
        configureUrl(builder.url, builder.url)
        if (forceRefresh) {
            builder.header("Cache-Control", "no-cache")
        }
        val cacheControl = HttpTimeoutConfig()
        // The timeout value is handed to the request's timeout capability, in milliseconds.
        cacheControl.requestTimeoutMillis = timeoutMs
        builder.setCapability(HttpTimeoutCapability, cacheControl)

        builder.method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        val status = response.status.value
        val json = if (status in 200..299) {
            val bodyString = response.bodyAsText(Charsets.UTF_8)
            JsonConfig.lenientJson.parseToJsonElement(bodyString).jsonObject
        } else {
            null
        }

        // The body's "status" field overrides the HTTP status only when there is no "data" field,
        // so a 200 response whose body reports an error is treated as that error code.
        val resolvedStatus = run {
            val jsonStatus = json?.let { payload ->
                val statusValue = payload["status"]?.jsonPrimitive?.intOrNull
                statusValue?.takeIf { payload["data"] == null }
            }
            jsonStatus ?: response.status.value
        }
        return resolvedStatus to json
    }

    /**
     * Requests a Jikan endpoint and records the outcome for the service tracker.
     *
     * @return Parsed JSON response body, or null on any failure
     */
    suspend fun requestWithRetry(
        segments: List<String>,
        params: Map<String, String>
    ): JsonObject? {
        // The tracker is consulted once per call, so a retry inside this call is never blocked by
        // it.
        val permitAcquired = rateLimiter.isAllowed("Jikan")

        return try {
            if (!permitAcquired) return null

            var (status, json) = sendRequest(segments, params, false)

            // Retry once without caches when the body reports a server error
            if (status >= 500 && json != null) {
                val retry = sendRequest(segments, params, true)
                status = retry.first
                json = retry.second
            }

            when (status) {
                in 200..299 -> {
                    rateLimiter.recordSuccess("Jikan")
                    json
                }
                // A 404 counts as success because the service answered; the resource just does not
                // exist.
                404 -> {
                    rateLimiter.recordSuccess("Jikan")
                    null
                }
                // Rate limiting and server errors both count against the service, as do exceptions
                // below.
                429, in 500..599 -> {
                    rateLimiter.recordFailure("Jikan", false)
                    null
                }
                else -> {
                    // Other 4xx answers also count as success; statuses below 400 outside 2xx,
                    // such as redirects, are not recorded at all.
                    if (status >= 400) {
                        rateLimiter.recordSuccess("Jikan")
                    }
                    null
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            rateLimiter.recordFailure("Jikan", false)
            null
        }
    }

    /**
     * Calls requestWithRetry without query parameters.
     *
     * @param segments List of URL path segments to build the endpoint path
     * @return Parsed JSON response body, or null on any failure
     */
    suspend fun requestWithoutQuery(
        segments: List<String>
    ): JsonObject? = requestWithRetry(segments, emptyMap())

    private companion object
}
