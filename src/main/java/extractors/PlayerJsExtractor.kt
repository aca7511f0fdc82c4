/*
 * Fetches a Playerjs iframe page with a desktop browser User-Agent and pulls its file value out
 * with a regex. It then hands that value to StreamUtils.parseStreams with the headers the streams
 * need, and drops streams whose URL repeats.
 */
package extractors

import com.example.myapplication.media.source.VetroVideo
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText

/**
 * Reads the streams of an iframe player page built on Playerjs: its `file` value, a URL or a
 * "[label]url,[label]url" list, possibly Base64 encoded ([StreamUtils.parseStreams]).
 */
class PlayerJsExtractor(private val client: HttpClient) {

    suspend fun extract(url: String, referer: String? = null): List<VetroVideo> {
        val iframeUrl = StreamUtils.resolveUrl(url)
        val origin = StreamUtils.originOf(iframeUrl)
        val html = client.get(iframeUrl) {
            header("User-Agent", USER_AGENT)
            // The page request uses the caller's referer, or the iframe's own origin when none is
            // given.
            header("Referer", referer ?: origin)
        }.bodyAsText()
        // The streams get the iframe URL as Referer, not the caller's referer.
        val headers = mapOf("User-Agent" to USER_AGENT, "Referer" to iframeUrl, "Origin" to origin)
        val file = (FILE_REGEX.find(html) ?: FILE_FALLBACK_REGEX.find(html))?.groupValues?.get(1)
            ?.replace("\\/", "/") ?: return emptyList()
        // distinctBy keeps the first stream of each URL.
        return StreamUtils.parseStreams(file, origin, headers).distinctBy { it.url }
    }

    companion object {
        const val USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36"
        private val FILE_REGEX = Regex("""['"]file['"]\s*:\s*['"]([^'"]+)['"]""")
        private val FILE_FALLBACK_REGEX = Regex("""file\s*:\s*['"]([^'"]+)['"]""")
    }
}
