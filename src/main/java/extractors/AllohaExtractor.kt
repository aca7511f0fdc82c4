package extractors

import com.example.myapplication.media.source.VetroVideo
import app.ops.SourceUtils
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.JsonObject

/**
 * Reads the streams of a Alloha iframe player; its page is a Playerjs player.
 */
class AllohaExtractor(private val client: HttpClient) {
    suspend fun extractStreams(url: String, referer: String? = null): List<VetroVideo> =
        PlayerJsExtractor(client).extract(url, referer)

    /**
     * The Alloha API's entry for a title, by Kinopoisk id, IMDb id or name (each sent when known);
     * null when the answer is not a JSON object.
     */
    suspend fun searchMovies(apiKey: String, kp: Int?, imdb: String?, name: String?): JsonObject? {
        val body = client.get(API_URL) {
            parameter("token", apiKey)
            kp?.let { parameter("kp", it) }
            imdb?.let { parameter("imdb", it) }
            name?.let { parameter("name", it) }
        }.bodyAsText()
        return SourceUtils.json.parseToJsonElement(body) as? JsonObject
    }

    companion object {
        const val API_URL = "https://api.alloha.tv/"
    }
}
