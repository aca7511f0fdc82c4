package app.manga.tail

import okhttp3.Request
import okhttp3.Response

/** One GET of [url] with the default headers and the caller's; [read] turns the response into text. */
internal class PageFetchLambda(
    private val url: String,
    private val client: RateLimitedHttpClient,
    private val headers: Map<String, String>,
    private val read: (Response) -> String,
) {
    fun invoke(): String {
        val request = Request.Builder().apply {
            url(url)
            header("User-Agent", RateLimitedHttpClient.DEFAULT_USER_AGENT)
            // Caller headers are set after the default, so they can replace the User-Agent.
            headers.forEach { (key, value) -> header(key, value) }
        }.build()
        client.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw HttpStatusException(response.code, url)
            return read(response)
        }
    }
}
