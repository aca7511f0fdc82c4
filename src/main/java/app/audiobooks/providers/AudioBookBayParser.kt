/*
 * Turns the release site's HTML into books. parseSearch keeps each post whose title links to a
 * release slug. parseBook reads one release page into a Topic with its hash, trackers and bitrate.
 * Both pass the post to book, so search hits and release pages fill authors, narrators and cover
 * the same way.
 */
package app.audiobooks.providers

import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.restriction.SourceBookRef
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/** Reads audiobookbay pages: the search listing and a release page with its info hash and trackers. */
internal object AudioBookBayParser {
    private const val BASE = "https://audiobookbay.lu"

    /** One book per post that links to `/abss/<slug>/`. */
    fun parseSearch(html: String, sourceId: String): List<SourceBook> =
        Jsoup.parse(html, BASE).select("div.post").mapNotNull { post ->
            val link = post.selectFirst("div.postTitle a[href*=/abss/]") ?: return@mapNotNull null
            // The slug is the path segment after /abss/, so /abss/some-title/ gives the key
            // some-title. A link without one drops the post.
            val key = Regex("""/abss/([^/]+)/?""").find(link.attr("href"))?.groupValues?.get(1) ?: return@mapNotNull null
            book(post, link.text(), sourceId, key)
        }

    /** The release page of [key]; null when it shows no title. */
    fun parseBook(html: String, sourceId: String, key: String): Topic? {
        val doc = Jsoup.parse(html, BASE)
        val post = doc.selectFirst("div.post") ?: return null
        val heading = post.selectFirst("div.postTitle h1")?.text() ?: return null
        val rows = doc.select("table.torrent_info tr")
        // Collects the second cell of each row whose first cell starts with label. It returns a
        // list because several Tracker rows can match, while Info Hash keeps only the first.
        fun cell(label: String) = rows.filter { it.selectFirst("td")?.text()?.trim()?.startsWith(label) == true }
            .mapNotNull { it.select("td").getOrNull(1)?.text()?.trim() }
        val content = post.selectFirst("div.postContent")?.text().orEmpty()
        return Topic(
            details = SourceBookDetails(book(post, heading, sourceId, key), post.selectFirst("div.desc")?.text()?.trim(), emptyList()),
            hash = cell("Info Hash").firstOrNull()?.lowercase(),
            trackers = ArrayList(cell("Tracker")),
            kbps = Regex("""Bitrate:\s*(\d+)\s*Kbps""", RegexOption.IGNORE_CASE).find(content)?.groupValues?.get(1)?.toIntOrNull(),
        )
    }

    /** Author and narrators come from the "Author:" and "Read by:" lines of the post. */
    private fun book(post: Element, title: String, sourceId: String, key: String): SourceBook {
        val info = post.selectFirst("div.postContent")?.text().orEmpty()
        // Takes the text after the label lazily, up to the next capitalised label with a colon or
        // the end, then splits it on commas: "Author: A, B Read by: C" gives A and B.
        fun line(label: String) = Regex("""$label:\s*(.+?)(?=\s+[A-Z][a-z ]+:|$)""").find(info)?.groupValues?.get(1)
            ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        return SourceBook(
            ref = SourceBookRef(sourceId, key),
            title = title.trim(),
            authors = line("Author"),
            narrators = line("Read by"),
            coverUrl = post.selectFirst("div.postContent img")?.absUrl("src")?.takeIf { it.startsWith("http") },
            durationSec = null,
        )
    }
}
