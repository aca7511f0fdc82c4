package app.manga.source

import app.anilist.RateLimiter
import app.manga.prefetch.MangaSource
import app.manga.prefetch.MangaSourceId
import app.manga.tail.HttpStatusException
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem
import com.example.myapplication.network.remanga.dto.ChapterV2Dto
import com.example.myapplication.network.remanga.dto.RemangaPageV2
import com.example.myapplication.network.remanga.dto.TitleDetailsDto
import com.example.myapplication.network.remanga.dto.TitleV2Dto
import java.io.IOException
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The default (Russian) source: Remanga's API v2. Items are addressed by the title's dir (the
 * item's url) and chapters by their id; every request waits for the shared rate limiter.
 */
class DefaultMangaSource(
    private val client: OkHttpClient,
    private val rateLimiter: RateLimiter,
) : MangaSource {

    override val baseUrl: MangaSourceId = MangaSourceId("https://remanga.org")

    override val name: String = "Remanga"

    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    override suspend fun searchManga(page: Int, query: String): List<MangaItem> {
        val url = api("search").addQueryParameter("query", query)
            .addQueryParameter("count", PAGE_SIZE.toString())
            .addQueryParameter("page", page.coerceAtLeast(1).toString())
            .build()
        val results = json.decodeFromString(RemangaPageV2.serializer(TitleV2Dto.serializer()), get(url)).results
        return results.mapNotNull { title ->
            val dir = title.dir ?: return@mapNotNull null
            MangaItem(
                sourceId = baseUrl,
                url = dir,
                title = title.mainName ?: title.secondaryName ?: dir,
                languages = listOf("ru"),
                alternativeTitle = title.secondaryName,
            )
        }
    }

    override suspend fun loadDetails(manga: MangaItem): MangaItemDetails? =
        MangaItemDetails(title(manga.url).description)

    /** Chapters of every branch of the title, page by page, in the order the API lists them. */
    override suspend fun loadChapters(manga: MangaItem): List<MangaChapter> {
        val chapters = mutableListOf<MangaChapter>()
        for (branch in title(manga.url).branches) {
            val branchId = branch.id ?: continue
            var page = 1
            while (page <= MAX_CHAPTER_PAGES) {
                val url = api("titles", "chapters").addQueryParameter("branch_id", branchId.toString())
                    .addQueryParameter("ordering", "-index")
                    .addQueryParameter("count", CHAPTER_PAGE_SIZE.toString())
                    .addQueryParameter("page", page.toString())
                    .build()
                val result = json.decodeFromString(RemangaPageV2.serializer(ChapterV2Dto.serializer()), get(url))
                result.results.mapNotNullTo(chapters) { it.toChapter(manga.url) }
                page = result.next ?: break
            }
        }
        return chapters
    }

    /** Page images of the chapter; the API groups a page's image slices in nested lists. */
    override suspend fun loadChapterPages(chapter: MangaChapter): List<String> {
        val root = json.parseToJsonElement(get(api("titles", "chapters", chapter.url).build())).jsonObject
        val pages = root["pages"] as? JsonArray ?: throw IOException("no pages for chapter ${chapter.url}")
        return pages.flatMap { links(it) }
    }

    private fun links(element: JsonElement): List<String> = when (element) {
        is JsonArray -> element.flatMap { links(it) }
        is JsonObject -> listOfNotNull(element["link"]?.jsonPrimitive?.content)
        else -> emptyList()
    }

    private suspend fun title(dir: String): TitleDetailsDto =
        json.decodeFromString(TitleDetailsDto.serializer(), get(api("titles", dir).build()))

    private fun ChapterV2Dto.toChapter(dir: String): MangaChapter? {
        val chapterId = id ?: return null
        return MangaChapter(
            sourceId = baseUrl,
            mangaUrl = dir,
            url = chapterId.toString(),
            number = chapter?.replace(',', '.')?.toDoubleOrNull(),
            name = name?.takeIf { it.isNotBlank() },
            language = "ru",
            scanlator = publishers.firstOrNull()?.name,
            dateUpload = uploadDate?.let { parseDate(it) } ?: 0L,
            // Paid chapters not bought are listed but cannot be read.
            hidden = isPaid && isBought != true,
            volume = tome?.toString(),
        )
    }

    private fun parseDate(text: String): Long? =
        runCatching { OffsetDateTime.parse(text).toInstant().toEpochMilli() }.getOrNull()
            ?: runCatching { LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli() }.getOrNull()

    private fun api(vararg segments: String): HttpUrl.Builder =
        API.toHttpUrl().newBuilder().apply {
            segments.forEach { addPathSegment(it) }
            // The API's paths end with a slash.
            addPathSegment("")
        }

    private suspend fun get(url: HttpUrl): String {
        rateLimiter.acquire(1.0)
        return withContext(Dispatchers.IO) {
            val request = Request.Builder().url(url).header("Accept", "application/json").build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw HttpStatusException(response.code, url.toString())
                response.body?.string() ?: throw IOException("empty body: $url")
            }
        }
    }

    private companion object {
        const val API = "https://api.remanga.org/api/v2"
        const val PAGE_SIZE = 30
        const val CHAPTER_PAGE_SIZE = 100
        const val MAX_CHAPTER_PAGES = 50
    }
}
