/*
 * Sends one blocking JSON POST through a RateLimitedHttpClient's OkHttp client and parses the
 * reply into a JsonElement; postJson throttles the call and moves it onto an IO thread.
 */
package app.manga.tail

import java.io.IOException

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class JsonPostLambda(
    private val url: String,
    private val body: String,
    private val client: RateLimitedHttpClient,
    private val headers: Map<String, String>,
) {
    fun invoke(): JsonElement {
        val request = Request.Builder().apply {
            url(url)
            header("User-Agent", RateLimitedHttpClient.DEFAULT_USER_AGENT)
            header("Accept", "application/json")
            // These are applied after the defaults, so a caller header with the same name replaces
            // User-Agent or Accept.
            headers.forEach { (key, value) -> header(key, value) }
            post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
        }.build()
        // use closes the response on every path, and a non-2xx status becomes an
        // HttpStatusException.
        client.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw HttpStatusException(response.code, url)
            val payload = response.body?.string() ?: throw IOException("empty body: $url")
            return Json.parseToJsonElement(payload)
        }
    }
}
