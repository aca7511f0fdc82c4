package app.audiobooks.providers

import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.restriction.SourceBookRef
import org.jsoup.Jsoup

/** Reads rutor.info pages: search result rows and a release's topic page. */
internal object RutorParser {
    private const val BASE = "https://rutor.info"

    /** One book per result row that links to `/torrent/<id>`; the title is split by [TorrentTitle]. */
    fun parseSearchResults(html: String, sourceId: String): List<SourceBook> =
        Jsoup.parse(html, BASE).select("#index tr.gai, #index tr.tum").mapNotNull { row ->
            val link = row.select("a[href^=/torrent/]").firstOrNull() ?: return@mapNotNull null
            val id = Regex("""/torrent/(\d+)""").find(link.attr("href"))?.groupValues?.get(1) ?: return@mapNotNull null
            val parsed = TorrentTitle.parse(link.text())
            SourceBook(
                ref = SourceBookRef(sourceId, id),
                title = parsed.title,
                authors = parsed.authors,
                narrators = emptyList(),
                coverUrl = null,
                durationSec = null,
                year = parsed.year,
            )
        }

    /**
     * A topic page: its title from the `h1`, the magnet link, the narrator after "Исполнитель:"
     * or "Читает:", the bitrate ("… 128 kbps") and the description block. Null without an `h1`.
     */
    fun parseTopic(html: String, sourceId: String, torrentId: String): Topic? {
        val doc = Jsoup.parse(html, BASE)
        val heading = doc.selectFirst("h1")?.text()?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val parsed = TorrentTitle.parse(heading)
        val details = doc.selectFirst("#details")
        val text = details?.text().orEmpty()
        val magnet = doc.selectFirst("a[href^=magnet:]")?.attr("href")
        val narrators = Regex("""(?:Исполнитель|Читает|Чтец)\s*:\s*([^\n:]+?)(?=\s+[А-ЯA-Z][а-яa-z ]+:|$)""")
            .find(text)?.groupValues?.get(1)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val kbps = Regex("""(\d{2,3})\s*(?:kbps|кбит/с|Kbps)""", RegexOption.IGNORE_CASE).find(text)
            ?.groupValues?.get(1)?.toIntOrNull()
        val book = SourceBook(
            ref = SourceBookRef(sourceId, torrentId),
            title = parsed.title,
            authors = parsed.authors,
            narrators = narrators,
            coverUrl = details?.selectFirst("img[src^=http]")?.attr("src"),
            durationSec = null,
            year = parsed.year,
        )
        return Topic(
            details = SourceBookDetails(book, text.takeIf { it.isNotBlank() }, emptyList()),
            hash = magnet?.let { MagnetLink(it).infoHash },
            trackers = ArrayList(),
            kbps = kbps,
            magnet = magnet,
        )
    }
}
