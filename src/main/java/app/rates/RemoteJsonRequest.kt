/*
 * Sends one bearer-authenticated HTTP request through the shared client of a MediaLibrary and
 * returns the response body parsed as JSON. Each execute call first calls
 * service.rateLimiter.acquire(1.0), then builds the request with token, user agent and JSON accept
 * headers.
 */
package app.rates

import kotlinx.serialization.json.JsonElement
import okhttp3.Request
import okhttp3.RequestBody

class RemoteJsonRequest(
    private val service: MediaLibrary,
    private val url: String,
    private val token: String,
    private val method: String,
    private val body: RequestBody?,
) {
    suspend fun execute(): JsonElement {
        service.rateLimiter.acquire(1.0)
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $token")
            .header("User-Agent", "Vetro/v3.4.9-Stable")
            .header("Accept", "application/json")
            // GET requests must not carry a body
            .method(method, if (method == "GET") null else body)
            .build()
        // The OkHttp call is synchronous on the current thread, and use closes the response. A
        // non-success status throws IllegalStateException carrying the code and body.
        return service.httpClient.newCall(request).execute().use { response ->
            val responseBody = response.body?.string().orEmpty()
            check(response.isSuccessful) { "HTTP ${response.code}: $responseBody" }
            service.json.parseToJsonElement(responseBody)
        }
    }
}
