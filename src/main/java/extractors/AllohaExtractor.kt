package extractors

import com.example.myapplication.media.source.VetroVideo
import io.ktor.client.HttpClient

/**
 * Reads the streams of a Alloha iframe player; its page is a Playerjs player.
 */
class AllohaExtractor(private val client: HttpClient) {
    suspend fun extractStreams(url: String, referer: String? = null): List<VetroVideo> =
        PlayerJsExtractor(client).extract(url, referer)
}
