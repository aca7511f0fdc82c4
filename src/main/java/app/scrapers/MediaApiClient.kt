package app.scrapers

import app.di.modules.ReleaseTitleParser
import com.example.myapplication.media.source.vftmodule.VftTorrentItem
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.jsoup.Jsoup

/**
 * Rutor tracker search (TorrentSearcher.rutorScraper): one results page of rutor.info, every
 * category, as torrent items with magnet, size and peers.
 */
class MediaApiClient(val client: OkHttpClient) {

    suspend fun search(query: String): List<VftTorrentItem> = withContext(Dispatchers.IO) {
        // Spaces stay spaces in the path segment, as in the audiobook Rutor search.
        val encoded = URLEncoder.encode(query.trim(), "UTF-8").replace("+", "%20")
        val html = client.fetchText("https://rutor.info/search/0/0/000/0/$encoded")
            ?: return@withContext emptyList()
        // Result rows alternate between the "gai" and "tum" classes.
        Jsoup.parse(html).select("tr.gai, tr.tum").mapNotNull { row ->
            val cells = row.select("td")
            val magnet = row.selectFirst("a[href^=magnet:]")?.attr("href") ?: return@mapNotNull null
            val hash = magnetHash(magnet) ?: return@mapNotNull null
            val title = row.selectFirst("a[href^=/torrent/]")?.text()?.trim().orEmpty()
            if (title.isBlank()) return@mapNotNull null
            // The size is the cell before the peers cell; rows with comments have one cell more.
            val size = if (cells.size >= 2) parseSizeBytes(cells[cells.size - 2].text()) else 0L
            val seeders = row.selectFirst("span.green")?.text()?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            val leechers = row.selectFirst("span.red")?.text()?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            val download = row.selectFirst("a.downgif")?.absUrl("href")?.takeIf { it.isNotBlank() }
                ?: row.selectFirst("a[href*=/download/]")?.attr("href")?.let { "https://rutor.info$it" }
            VftTorrentItem(
                title = title,
                magnetUrl = magnet,
                torrentUrl = download,
                infoHash = hash,
                sizeBytes = size,
                seeders = seeders,
                leechers = leechers,
                tracker = "Rutor",
                parsedInfo = ReleaseTitleParser.parseRelease(title),
            )
        }
    }
}
