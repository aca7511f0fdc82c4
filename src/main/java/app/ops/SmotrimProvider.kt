package app.ops

import app.episodes2.SourceRequest
import app.log.logCall
import app.library.model.MediaType2
import app.util.safeFetch
import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import java.security.MessageDigest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

class SmotrimProvider(private val client: HttpClient) : SearchProvider {
    override val id = ProviderId("smotrim").value
    private val displayName = "Смотрим"
    override val supportedTypes = setOf(ContentKind.MOVIE, ContentKind.SERIES, ContentKind.RU, ContentKind.HLS)
    override val name: String get() = displayName

    /**
     * A free brand of the title's kind (a film for a movie, a serial otherwise) whose free episodes reach the one
     * asked for; its page links the episodes' videos in order, and the player API gives the video's stream.
     */
    override suspend fun search(request: SourceRequest): MatchOutcome = safeFetch(displayName) {
        val anime = request.anime
        val movie = anime.mediaType == MediaType2.MOVIE
        val brand = searchShows(anime.titleRu ?: anime.title)
            .firstOrNull { it.isFree && (if (movie) it.isFilm else it.isSerial) && (movie || request.episode <= it.freeEpisodes) }
            ?: return@safeFetch NoResult
        val videoIds = VIDEO_LINK.findAll(fetchBrand(brand.id)).map { it.groupValues[1].toLong() }.distinct().toList()
        val stream = videoIds.getOrNull(if (movie) 0 else request.episode - 1)?.let { fetchStreamUrl(it) }
            ?: return@safeFetch NoResult
        val page = "https://smotrim.ru/brand/" + brand.id
        FoundHosters(listOf(VetroHoster(name = displayName, url = page, videos = listOf(VetroVideo(url = stream, quality = "auto")))))
    }

    suspend fun fetchBrand(brandId: Int): String {
        val resp = client.get(StringBuilder().append("https://smotrim.ru/brand/").append(brandId).toString()) {
            header("User-Agent", ua); header("Accept", "text/html")
        }
        return readBody(resp, "brand")
    }

    internal suspend fun searchShows(text: String): List<Brand> {
        val vars = buildJsonObject { put("text", text) }
        // The query and the variables are also passed in the URL as MD5 hashes.
        val url = buildString {
            append("https://apis.smotrim.ru/graphql?page=SearchFloors")
            append("&body=").append(md5Hex(GRAPHQL_SEARCH_QUERY))
            append("&vars=").append(md5Hex(vars.toString()))
        }
        val resp = client.post(url) {
            header("User-Agent", ua)
            header("Origin", "https://smotrim.ru")
            header("Referer", "https://smotrim.ru/")
            header("Content-Type", "application/json")
            setBody(buildJsonObject {
                put("query", GRAPHQL_SEARCH_QUERY)
                put("variables", vars)
            }.toString())
        }
        val raw = readBody(resp, "search")
        val floors = runCatching {
            ((SmotrimJson.json.parseToJsonElement(raw) as JsonObject)["data"] as JsonObject)["searchFloors"] as JsonArray
        }.getOrElse { throw IllegalArgumentException("search shape", it) }
        val brands = ArrayList<Brand>()
        for (f in floors) {
            val blocks = (f as? JsonObject)?.get("blocks") as? JsonArray ?: continue
            for (b in blocks) {
                val positions = (b as? JsonObject)?.get("positions") as? JsonArray ?: continue
                for (p in positions) {
                    val data = (p as? JsonObject)?.get("data") as? JsonObject ?: continue
                    val id = (data["id"] as? JsonPrimitive)?.intOrNull ?: continue
                    val type = SmotrimJson.getTrimmedString("enum", data["type"] as? JsonObject ?: continue) ?: continue
                    val title = SmotrimJson.getTrimmedString("title", data) ?: continue
                    val tariff = (data["tariff"] as? JsonObject)?.let { SmotrimJson.getTrimmedString("enum", it) }
                    val freeCount = (data["numberOfEpisodesFree"] as? JsonPrimitive)?.intOrNull ?: 0
                    brands.add(Brand(
                        id = id, title = title,
                        isFilm = type.equals("Film", ignoreCase = true),
                        isSerial = type.equals("Serial", ignoreCase = true),
                        isFree = tariff.equals("PublicContent", ignoreCase = true),
                        freeEpisodes = freeCount
                    ))
                }
            }
        }
        return brands.distinctBy { it.id }
    }

    suspend fun fetchStreamUrl(videoId: Long): String? {
        val resp = client.get(StringBuilder().append("https://player-api.smotrim.ru/api/v1/video/").append(videoId).toString()) {
            header("User-Agent", ua); header("Accept", "application/json")
            header("Origin", "https://smotrim.ru"); header("Referer", "https://smotrim.ru/")
        }
        val raw = readBody(resp, "video")
        val data = runCatching {
            (SmotrimJson.json.parseToJsonElement(raw) as JsonObject)["data"] as JsonObject
        }.getOrElse { throw IllegalArgumentException("video shape", it) }
        val tariff = (data["episode"] as? JsonObject)?.let { SmotrimJson.getTrimmedString("tariff", it) }
        if (tariff != null && !tariff.equals("public_content", ignoreCase = true)) return null
        val streams = data["streams"] as? JsonObject ?: return null
        val url = SmotrimJson.getTrimmedString("m3u8", streams) ?: return null
        return if (url.startsWith("http")) url else null
    }

    private suspend fun readBody(resp: HttpResponse, method: String): String {
        logCall(resp.status.value, "$displayName $method")
        return resp.bodyAsText(Charsets.UTF_8)
    }

    private companion object {
        /** An episode's video on a brand page: a link to /video/<id>. */
        private val VIDEO_LINK = Regex("""/video/(\d+)""")

        private const val ua = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/125.0 Safari/537.36"

        internal const val GRAPHQL_SEARCH_QUERY = "query SearchFloors(\$text: String!) { searchFloors(text: \$text) { title blocks { positions { type data { ... on Brand { id title yearReleasedFrom publishedEpisodesCount numberOfEpisodesFree tariff { enum } type { enum } } } } } } }"

        private fun md5Hex(input: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
            return digest.joinToString("") { "%02x".format(it) }
        }
    }
}
