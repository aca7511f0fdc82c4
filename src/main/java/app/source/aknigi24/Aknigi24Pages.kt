package app.source.aknigi24

import app.anilist.RateLimiter
import app.restriction.RestrictionState
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.restriction.SourceBookRef
import com.example.myapplication.audiobooks.data.remote.web.WebClient
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

internal val json = Json { ignoreUnknownKeys = true }

/** A parsed book page: the book's details and one track URL per chapter. */
class BookPage(val details: SourceBookDetails, val chapterUrls: List<String>)

/** GET [url] through the shared [WebClient] rules: body, [Restricted] on 451, [Failed] otherwise. */
internal suspend fun fetchHtml(client: OkHttpClient, limiter: RateLimiter, sourceId: String, url: String): RestrictionState<String> =
    WebClient(client, limiter).fetch(url)

/**
 * Names listed under a label such as "Автор" or "Жанр" on a book page: the links next to the
 * element whose own text is the label (a trailing colon is ignored).
 */
internal fun Document.selectMany(label: String): List<String> =
    select("span, div, dt, b, strong")
        .firstOrNull { it.ownText().trim().removeSuffix(":").trim() == label }
        ?.let { el -> (el.parent() ?: el).select("a").map { it.text().trim() }.filter { it.isNotEmpty() } }
        .orEmpty()

/** The book cards of a listing or search page: every distinct link to `/book/<id>`. */
internal fun parseListingEntries(html: String): List<SourceBook> {
    val doc = Jsoup.parse(html, "https://aknigi24.com")
    return doc.select("a[href*=/book/]")
        .mapNotNull { link ->
            val key = Regex("/book/([^/?#]+)").find(link.attr("href"))?.groupValues?.get(1) ?: return@mapNotNull null
            val card = link.closest(".book-item, .card, article, li") ?: link
            val title = (link.attr("title").ifBlank { link.text() }.ifBlank { card.selectFirst("img")?.attr("alt").orEmpty() }).trim()
            if (title.isEmpty()) return@mapNotNull null
            SourceBook(
                ref = SourceBookRef("aknigi24", key),
                title = title,
                authors = card.select("a[href*=/author/]").map { it.text().trim() }.filter { it.isNotEmpty() },
                narrators = card.select("a[href*=/reader/]").map { it.text().trim() }.filter { it.isNotEmpty() },
                coverUrl = card.selectFirst("img")?.absUrl("src")?.takeIf { it.startsWith("http") },
                durationSec = null,
            )
        }
        .distinctBy { it.ref.key }
}
