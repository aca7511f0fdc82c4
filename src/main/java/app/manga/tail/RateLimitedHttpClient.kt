/*
 * Spaces requests to each host at least 250 ms apart and runs them on the IO dispatcher. GET-style
 * calls go through fetchOnIo, which waits for the host's slot and then hands the url, headers and
 * body reader to PageFetchLambda. postJson does the same wait before running a JsonPostLambda. The
 * per-host timestamps are shared by every caller of one instance.
 */
package app.manga.tail

import java.net.URI
import java.util.concurrent.ConcurrentHashMap

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

import okhttp3.OkHttpClient
import okhttp3.Response

internal class RateLimitedHttpClient(val client: OkHttpClient) {
    /**
     * Maps each host to the time of its latest request, or to the reserved start of a delayed one.
     */
    private val lastRequestTimes = ConcurrentHashMap<String, Long>()

    suspend fun fetchDefault(url: String): String =
        fetchOnIo(url, emptyMap()) { readBody(it, url) }

    suspend fun fetchOnIo(url: String, headers: Map<String, String>, onRequest: (Response) -> String): String {
        awaitHostDelay(url)
        return withContext(Dispatchers.IO) {
            PageFetchLambda(url, this@RateLimitedHttpClient, headers, onRequest).invoke()
        }
    }

    suspend fun fetchJson(url: String, headers: Map<String, String>): JsonElement {
        // Adding the pair replaces any caller entry whose key is exactly Accept.
        val acceptHeaders = headers + ("Accept" to "application/json, text/plain, */*")
        val body = fetchOnIo(url, acceptHeaders) { readBody(it, url) }
        return Json.parseToJsonElement(body)
    }

    suspend fun postJson(url: String, body: String, headers: Map<String, String>): JsonElement {
        awaitHostDelay(url)
        return withContext(Dispatchers.IO) {
            JsonPostLambda(url, body, this@RateLimitedHttpClient, headers).invoke()
        }
    }

    // A missing body is an IOException naming the url.
    private fun readBody(response: Response, url: String): String =
        response.body?.string() ?: throw IOException("empty body: $url")

    // Spaces requests to the same host at least HOST_DELAY_MS apart.
    private suspend fun awaitHostDelay(url: String) {
        // Urls that fail to parse or have no host skip throttling.
        val host = runCatching { URI(url).host }.getOrNull() ?: return
        val now = System.currentTimeMillis()
        val last = lastRequestTimes.put(host, now)
        if (last == null) return
        // For example, a last request 100 ms ago gives a 150 ms wait, and a slot reserved 150 ms
        // ahead gives a 400 ms wait.
        val waitTime = HOST_DELAY_MS - (now - last)
        if (waitTime > 0) {
            // Reserves the delayed start, so the next caller measures its wait from it.
            lastRequestTimes[host] = now + waitTime
            delay(waitTime)
        }
    }

    companion object {
        private const val HOST_DELAY_MS = 250L

        const val DEFAULT_USER_AGENT =
            "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) " +
                "Chrome/126.0.0.0 Mobile Safari/537.36"
    }
}
