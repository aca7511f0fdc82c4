/*
 * Fetches a page with a Ktor GET request and returns its body decoded as UTF-8 text. Subclasses
 * may override defaultHeaders, and fetchText merges those defaults with the headers passed in for
 * each call.
 */
package app.episodes2

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlin.text.Charsets

abstract class PageFetcher(
    val client: HttpClient
) {
    open fun defaultHeaders(): Map<String, String> {
        return mapOf(
            "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36",
            "Accept-Language" to ""
        )
    }

    suspend fun fetchText(url: String, headers: Map<String, String>): String?
    {
        // On a duplicate key the per-call value wins, but keys are compared case-sensitively, so
        // only an exact spelling such as User-Agent replaces a default.
        val mergedHeaders = defaultHeaders() + headers

        val req = HttpRequestBuilder().apply { url(url) }
        for ((k, v) in mergedHeaders) {
            req.header(k, v)
        }

        req.method = HttpMethod.Get
        val response: HttpResponse = client.request(req)
        return response.bodyAsText(Charsets.UTF_8)
    }

    companion object
}
