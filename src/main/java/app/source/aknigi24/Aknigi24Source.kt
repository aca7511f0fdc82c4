/*
 * Fetches aknigi24.com HTML through fetchHtml on the IO dispatcher and turns it into listings,
 * book details and playable manifests. Shelf keys from sortOptions, or an author key taken from a
 * book page, become listing URLs whose pages go to parseListingEntries, and search pages take the
 * same path. fetchBookPage serves both fetchBook and fetchAudiobook: it decodes the player-data
 * script, builds SourceBookDetails from the markup, and pairs them with absolute chapter URLs. A
 * Restricted or Failed fetch passes through unchanged, except in fetchAudiobook, which turns both
 * into IOException.
 */
package app.source.aknigi24

import app.anilist.RateLimiter
import app.restriction.BookSource
import app.restriction.ErrorKind
import app.restriction.FetchSuccess
import app.restriction.Failed
import app.restriction.Language
import app.restriction.Restricted
import app.restriction.RemovalReason
import app.restriction.RestrictionState
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.restriction.SourceBookRef
import app.restriction.SourceShelf
import com.example.myapplication.audiobooks.data.remote.Aknigi24Parser
import media.AudioTrack
import media.Chapter
import media.MediaManifest
import media.VariantId
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.jsoup.Jsoup

/**
 * Shelves offered by this source. The first field is the key fetchShelves accepts: new, top, or
 * genre: followed by the site's genre slug.
 */
val sortOptions = listOf(
    SourceShelf("new", "Новинки", "Только что на сайте"),
    SourceShelf("top", "Лучшее", "По оценкам слушателей"),
    SourceShelf("genre:fantastika-fentezi", "Фантастика и фэнтези", "Другие миры"),
    SourceShelf("genre:detektivy-trillery", "Детективы и триллеры", "Не оторваться"),
    SourceShelf("genre:klassika", "Классика", "Проверено временем"),
    SourceShelf("genre:prikliuceniia", "Приключения", "В дорогу"),
    SourceShelf("genre:naucno-populiarnoe", "Научпоп", "Понять, как устроен мир"),
    SourceShelf("genre:audiospektakli", "Аудиоспектакли", "С актёрами и музыкой"),
)

/**
 * Substrings searched for in the raw book HTML when no usable player data is found. Any match
 * classifies the page as removed for the rights holder instead of as a parse failure.
 */
val rightsHolderReasons = listOf(
    "по просьбе правообладателя",
    "по требованию правообладателя",
    "удалена по требованию",
)

/**
 * [BookSource] for aknigi24.com. Book pages carry their tracks as JSON inside
 * `<script id="player-data">`; the remaining metadata is read from the page markup.
 */
class Aknigi24Source(
    private val client: OkHttpClient,
    private val htmlCache: RateLimiter,
) : BookSource {
    // Supplies MediaManifest.resolvedAt in epoch milliseconds.
    private val clock: () -> Long = { System.currentTimeMillis() }
    override val id = "aknigi24"
    override val name = "Aknigi24"
    override val capabilities = setOf(Language.RU)
    override val baseUrl = "aknigi24.com"
    override val shelves = sortOptions

    // Claims only variant strings that start with this source's id and a colon, the form
    // fetchAudiobook strips back to a book id.
    override fun acceptsVariant(variant: String) =
        variant.startsWith("$id:")

    override suspend fun fetchShelves(genreKey: String): RestrictionState<List<SourceBook>> {
        // Maps a shelf key to a site path, so genre:klassika becomes /genre/klassika?sort=rating.
        // author: keys come from authorShelfId in book details. An unknown key returns a PARSE
        // failure without making a request.
        val params = when {
            genreKey == "new" -> "/?sort=new"
            genreKey == "top" -> "/?sort=rating"
            genreKey.startsWith("genre:") -> "/genre/" + genreKey.removePrefix("genre:") + "?sort=rating"
            genreKey.startsWith("author:") -> "/author/" + genreKey.removePrefix("author:") + "?sort=rating"
            else -> return Failed(
                ErrorKind.PARSE,
                IllegalArgumentException(genreKey),
            )
        }
        val url = "https://aknigi24.com$params"
        val page = withContext(Dispatchers.IO) {
            fetchHtml(client, htmlCache, id, url)
        }
        return when (page) {
            is FetchSuccess -> try {
                FetchSuccess(parseListingEntries(page.value))
            } catch (e: Throwable) {
                Failed(ErrorKind.PARSE, e)
            }

            is Restricted, is Failed -> page
        }
    }

    override suspend fun fetchBook(ref: SourceBookRef): RestrictionState<SourceBookDetails> =
        when (val page = fetchBookPage(ref.key)) {
            is FetchSuccess -> try {
                FetchSuccess(page.value.details)
            } catch (e: Throwable) {
                Failed(ErrorKind.PARSE, e)
            }

            is Restricted, is Failed -> page
        }

    // variant = "aknigi24:<book id>"; restricted or failed pages surface as IOException.
    override suspend fun fetchAudiobook(variant: String): MediaManifest {
        // removePrefix leaves the string unchanged when the prefix is absent, so a bare book id
        // also resolves.
        val bookId = variant.removePrefix("$id:")
        return when (val f = fetchBookPage(bookId)) {
            is FetchSuccess -> {
                val page = f.value
                MediaManifest(
                    variant = VariantId(variant),
                    tracks = page.chapterUrls.mapIndexed { i, url ->
                        AudioTrack(
                            index = i,
                            url = url,
                            mimeType = "audio/mpeg",
                            durationMs = page.details.chapterDurationsSec[i]?.let { it * 1000 },
                        )
                    },
                    chapters = run {
                        // chapters start where the previous ones end; unknown durations count as 0
                        var startMs = 0L
                        // Each chapter starts where the previous one ended. For example, durations
                        // of 60 s, unknown and 30 s give starts of 0, 60000 and 60000 ms. Indices
                        // come from chapterUrls, which is built from the same player chapter list
                        // as chapterDurationsSec.
                        page.chapterUrls.indices.map { i ->
                            val durationMs = page.details.chapterDurationsSec[i]?.let { it * 1000 }
                            Chapter(index = i, startMs = startMs, durationMs = durationMs, title = "Глава ${i + 1}")
                                .also { startMs += durationMs ?: 0L }
                        }
                    },
                    resolvedAt = clock(),
                    expiresAt = null,
                )
            }

            is Restricted -> throw IOException("Aknigi24: $bookId restricted (${f.reason})")
            is Failed -> throw IOException("Aknigi24: $bookId failed (${f.kind})", f.cause)
        }
    }

    // The page counts as a book only when player-data decodes, its baseUrl starts with http, and
    // it lists at least one chapter. Otherwise the outcome is Restricted or Failed.
    suspend fun fetchBookPage(bookId: String): RestrictionState<BookPage> {
        val url = "https://aknigi24.com/book/$bookId"
        val page = withContext(Dispatchers.IO) {
            fetchHtml(client, htmlCache, id, url)
        }
        return when (page) {
            is FetchSuccess -> {
                val html = page.value
                val doc = Jsoup.parse(html, "https://aknigi24.com")
                // A blank script or a JSON decode error yields null instead of throwing, so such
                // pages fall through to the restriction check.
                val player = doc.selectFirst("script#player-data")?.data()
                    ?.takeIf { it.isNotBlank() }
                    ?.let { runCatching { json.decodeFromString(Aknigi24Parser.PlayerData.serializer(), it) }.getOrNull() }
                if (player != null && player.baseUrl.startsWith("http") && player.chapters.isNotEmpty()) {
                    // The description is the text of the siblings after the first h5.section-title
                    // whose text starts with the description heading, up to the next h5 or hr. The
                    // parts are joined by blank lines, and a blank result becomes null.
                    val description = doc.select("h5.section-title")
                        .firstOrNull { it.text().startsWith("Описание") }
                        ?.let { generateSequence(it.nextElementSibling()) { el -> el.nextElementSibling() }.takeWhile { el -> !el.`is`("h5") && !el.`is`("hr") }.joinToString("\n\n") { el -> el.text().trim() } }
                        ?.takeIf { it.isNotBlank() }
                    // Zero or negative durations count as unknown. They therefore block the total
                    // duration and add 0 to chapter start offsets.
                    val chapterDurations = player.chapters.map {
                        it.duration?.takeIf { sec -> sec > 0 }
                    }
                    // The title and cover use the player JSON first and fall back to page markup.
                    // A rating of 0 or below becomes null, and the series is the first Цикл entry,
                    // otherwise the first Серия entry. authorShelfId is author: plus the slug from
                    // the first /author/ link whose slug matches the pattern, ready to pass to
                    // fetchShelves.
                    val details = SourceBookDetails(
                        book = SourceBook(
                            ref = SourceBookRef("aknigi24", bookId),
                            title = (player.title.takeIf { it.isNotBlank() }
                                ?: doc.selectFirst("h1 .d-md-none")?.text().orEmpty()).trim(),
                            authors = doc.selectMany("Автор"),
                            narrators = doc.selectMany("Исполнитель"),
                            coverUrl = player.coverUrl?.takeIf { it.startsWith("http") }
                                ?: doc.selectFirst("meta[property=og:image]")?.attr("content"),
                            // total only when every chapter duration is known
                            durationSec = chapterDurations.takeIf { durs -> durs.all { d -> d != null } }?.sumOf { it!! },
                            genres = doc.selectMany("Жанр"),
                            year = doc.select("span")
                                ?.firstOrNull { it.ownText().startsWith("📅") }?.ownText()
                                ?.filter { it.isDigit() }?.toIntOrNull(),
                        ),
                        description = description,
                        chapterDurationsSec = chapterDurations,
                        rating = doc.selectFirst("#rating-stars")?.attr("data-initial-rating")
                            ?.toDoubleOrNull()?.takeIf { it > 0 },
                        series = (doc.selectMany("Цикл") + doc.selectMany("Серия")).firstOrNull(),
                        authorShelfId = doc.select("""a[href*=/author/]""")
                            .firstNotNullOfOrNull {
                                """/author/([a-z0-9-]+)""".toRegex()
                                    .find(it.attr("href"))?.groupValues?.get(1)
                            }?.let { "author:$it" },
                    )
                    // Each chapter URL is baseUrl concatenated directly with the chapter's file
                    // field, with no separator added.
                    FetchSuccess(
                        BookPage(details, player.chapters.map { chapter -> player.baseUrl + chapter.file }),
                    )
                } else if (rightsHolderReasons.any { it in html }) {
                    // This is reached only when player data is missing or unusable, so a page with
                    // a working player is never classed as restricted.
                    Restricted(RemovalReason.RIGHTS_HOLDER)
                } else {
                    Failed(ErrorKind.PARSE)
                }
            }

            is Restricted, is Failed -> page
        }
    }

    override suspend fun searchPage(query: String, page: Int): RestrictionState<List<SourceBook>> {
        // The query is trimmed and form-encoded as UTF-8 before it is placed in the q parameter.
        val encoded = URLEncoder.encode(query.trim(), "UTF-8")
        // aknigi24 pages are 1-based: the API's 0-based index maps to &page=index+1
        val url = "https://aknigi24.com/search?q=$encoded" +
                if (page > 0) "&page=${page + 1}" else ""
        val outcome = withContext(Dispatchers.IO) {
            fetchHtml(client, htmlCache, id, url)
        }
        // Search results reuse the listing parser and the same PARSE wrapping as fetchShelves.
        return when (outcome) {
            is FetchSuccess -> try {
                FetchSuccess(parseListingEntries(outcome.value))
            } catch (e: Throwable) {
                Failed(ErrorKind.PARSE, e)
            }

            is Restricted, is Failed -> outcome
        }
    }


}
