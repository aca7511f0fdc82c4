package extractors

import app.ops.SourceUtils
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** One player the players index lists for a title: the [provider] code, its iframe [url], its dub [label]. */
data class KinoboxPlayer(val provider: String, val url: String?, val label: String?)

/**
 * The players index: for a Kinopoisk, IMDb or TMDB id (or, with none of them, a title) it lists the
 * iframe players of the video CDNs that carry the title.
 */
class KinoboxPlayersClient(private val client: HttpClient) {

    /**
     * The players for the title; the ids are sent when known and the title only when no id is.
     * Entries without a type are skipped; the provider code is the lowercased type.
     */
    suspend fun find(kp: Int?, imdb: String?, tmdb: Int?, title: String?): List<KinoboxPlayer> {
        if (kp == null && imdb == null && tmdb == null && title.isNullOrBlank()) return emptyList()
        val body = client.get("$BASE_URL/api/players") {
            kp?.let { parameter("kinopoisk", it) }
            imdb?.let { parameter("imdb", it) }
            tmdb?.let { parameter("tmdb", it) }
            if (kp == null && imdb == null && tmdb == null) parameter("title", title)
            header("Referer", REFERER)
        }.bodyAsText()
        val root = SourceUtils.json.parseToJsonElement(body)
        val entries = (root as? JsonObject)?.get("data") as? JsonArray ?: root as? JsonArray ?: return emptyList()
        return entries.mapNotNull { element ->
            val entry = element as? JsonObject ?: return@mapNotNull null
            val type = SourceUtils.getStringField("type", entry) ?: return@mapNotNull null
            KinoboxPlayer(
                provider = type.lowercase(),
                url = SourceUtils.getStringField("iframeUrl", entry),
                label = (entry["translations"] as? JsonArray)?.firstOrNull()
                    ?.let { (it as? JsonObject)?.get("name") as? JsonPrimitive }?.content,
            )
        }
    }

    companion object {
        const val BASE_URL = "https://kinobox.tv"
        const val REFERER = "https://kinobox.tv/"
    }
}
