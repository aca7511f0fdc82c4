/*
 * Loads a player iframe page and takes its stream URLs from the inline script text. extractStreams
 * fetches the page with a browser User-Agent and uses the page's own origin as Referer. It then
 * checks the hlsUrl, dashUrl and file keys in that order, trying a quoted-key pattern first and a
 * bare-key pattern second. Only if none of them matched does it scan for any absolute .m3u8 URL.
 * All entries share one header map, and a failed fetch gives an empty list.
 */
package extractors

import app.log.MiscUtils
import com.example.myapplication.media.source.VetroVideo
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText

class VeoVeoExtractor(
    private val client: HttpClient
) {
    companion object {
        /**
         * For each key, the value is everything up to the next quote character.
         */
        private val VETERO_FILE_REGEX = Regex("""['"]file['"]\s*:\s*['"]([^'"]+)['"]""")
        private val VETERO_FILE_FALLBACK_REGEX = Regex("""file\s*:\s*['"]([^'"]+)['"]""")
        private val VETERO_HLS_REGEX = Regex("""['"]hlsUrl['"]\s*:\s*['"]([^'"]+)['"]""")
        private val VETERO_HLS_FALLBACK_REGEX = Regex("""hlsUrl\s*:\s*['"]([^'"]+)['"]""")
        private val VETERO_DASH_REGEX = Regex("""['"]dashUrl['"]\s*:\s*['"]([^'"]+)['"]""")
        private val VETERO_DASH_FALLBACK_REGEX = Regex("""dashUrl\s*:\s*['"]([^'"]+)['"]""")
        /**
         * Used only when no keyed value produced a stream, and only its first match is taken.
         */
        private val HTTP_MEDIA_URL_REGEX = Regex("""https?://[^"'\s\\]+\.m3u8[^"'\s\\]*""")
    }

    suspend fun extractStreams(targetUrl: String): List<VetroVideo> {
        // No origin is given, so only the "//host" and "\/" forms are fixed here.
        val iframeUrl = StreamUtils.resolveUrl(targetUrl)
        val domainOrigin = StreamUtils.originOf(iframeUrl)
        
        val html = try {
            client.get(iframeUrl) {
                header(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36"
                )
                header("Referer", domainOrigin)
            }.bodyAsText(Charsets.UTF_8)
        } catch (e: Throwable) {
            MiscUtils.logWarningMulti("Failed to load VeoVeo iframe ", iframeUrl, ": ", e.message, "VeoVeoExtractor")
            return emptyList()
        }

        val headers = mapOf(
            "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36",
            "Referer" to iframeUrl,
            "Origin" to domainOrigin
        )

        val streams = mutableListOf<VetroVideo>()

        // Check for hlsUrl
        (VETERO_HLS_REGEX.find(html) ?: VETERO_HLS_FALLBACK_REGEX.find(html))?.groupValues?.get(1)?.let { hlsUrl ->
            val resolvedHls = StreamUtils.resolveUrl(hlsUrl, domainOrigin)
            streams += StreamUtils.buildVideo(resolvedHls, "auto", headers, "veoveo")
        }

        // Check for dashUrl
        (VETERO_DASH_REGEX.find(html) ?: VETERO_DASH_FALLBACK_REGEX.find(html))?.groupValues?.get(1)?.let { dashUrl ->
            val resolvedDash = StreamUtils.resolveUrl(dashUrl, domainOrigin)
            streams += StreamUtils.buildVideo(resolvedDash, "auto", headers, "veoveo")
        }

        // Check for file
        (VETERO_FILE_REGEX.find(html) ?: VETERO_FILE_FALLBACK_REGEX.find(html))?.groupValues?.get(1)?.replace("\\/", "/")?.let { file ->
            val parsed = StreamUtils.parseStreams(file, "veoveo", headers)
            if (parsed.isNotEmpty()) {
                streams += parsed
            } else {
                streams += StreamUtils.buildVideo(
                    StreamUtils.resolveUrl(file, domainOrigin),
                    "auto",
                    headers,
                    "veoveo"
                )
            }
        }

        // Fallback global search for .m3u8
        if (streams.isEmpty()) {
            HTTP_MEDIA_URL_REGEX.find(html)?.value?.replace("\\/", "/")?.let { m3u8 ->
                streams += StreamUtils.buildVideo(m3u8, "auto", headers, "veoveo")
            }
        }

        // Duplicate URLs are removed, and the first entry wins, so an hlsUrl entry is kept over a
        // file entry with the same URL.
        return streams.distinctBy { it.url }
    }
}
