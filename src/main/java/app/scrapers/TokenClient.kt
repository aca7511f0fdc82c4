package app.scrapers

import app.di.modules.ReleaseTitleParser
import com.example.myapplication.media.source.vftmodule.VftTorrentItem
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.jsoup.Jsoup

/**
 * RuTracker search (TorrentSearcher.rutrackerScraper): the tracker.php results page, then each
 * topic page for its magnet link, which the results page does not carry. The forum shows results
 * only to a signed-in session, so without one the search finds nothing.
 */
class TokenClient(val client: OkHttpClient) {

    suspend fun search(query: String): List<VftTorrentItem> = withContext(Dispatchers.IO) {
        val url = "https://rutracker.org/forum/tracker.php?nm=${URLEncoder.encode(query.trim(), "UTF-8")}"
        val html = client.fetchText(url) ?: return@withContext emptyList()
        Jsoup.parse(html).select("tr.hl-tr").mapNotNull { row ->
            val link = row.selectFirst("a.tLink") ?: return@mapNotNull null
            val title = link.text().trim()
            val topicId = link.attr("data-topic_id").ifBlank { link.attr("href").substringAfter("t=", "") }
            if (title.isBlank() || topicId.isBlank()) return@mapNotNull null
            val topic = client.fetchText("https://rutracker.org/forum/viewtopic.php?t=$topicId")
                ?: return@mapNotNull null
            val magnet = Jsoup.parse(topic).selectFirst("a.magnet-link, a[href^=magnet:]")?.attr("href")
                ?: return@mapNotNull null
            val hash = magnetHash(magnet) ?: return@mapNotNull null
            // The size cell carries the exact byte count in data-ts_text.
            val sizeCell = row.selectFirst("td.tor-size")
            val size = sizeCell?.attr("data-ts_text")?.toLongOrNull() ?: parseSizeBytes(sizeCell?.text().orEmpty())
            VftTorrentItem(
                title = title,
                magnetUrl = magnet,
                torrentUrl = "https://rutracker.org/forum/dl.php?t=$topicId",
                infoHash = hash,
                sizeBytes = size,
                seeders = row.selectFirst("b.seedmed, .seedmed")?.text()?.trim()?.toIntOrNull() ?: 0,
                leechers = row.selectFirst("td.leechmed, .leechmed")?.text()?.trim()?.toIntOrNull() ?: 0,
                tracker = "RuTracker",
                parsedInfo = ReleaseTitleParser.parseRelease(title),
            )
        }
    }
}
