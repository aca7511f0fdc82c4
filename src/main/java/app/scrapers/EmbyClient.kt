/*
 * Searches Nyaa through its RSS feed on the IO dispatcher and turns each feed item into a
 * VftTorrentItem. A failed or non-2xx fetch gives an empty list. Jsoup's XML parser reads the
 * feed, and every item without a title or an info hash is dropped.
 */
package app.scrapers

import app.di.modules.ReleaseTitleParser
import com.example.myapplication.media.source.vftmodule.VftTorrentItem
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.jsoup.Jsoup
import org.jsoup.parser.Parser

/**
 * Nyaa search (TorrentSearcher.nyaaScraper) through the nyaa.si RSS feed, which carries the info
 * hash, size and peers of each torrent.
 */
class EmbyClient(val client: OkHttpClient) {

    suspend fun search(query: String): List<VftTorrentItem> = withContext(Dispatchers.IO) {
        val url = "https://nyaa.si/?page=rss&q=${URLEncoder.encode(query.trim(), "UTF-8")}&c=0_0&f=0"
        val xml = client.fetchText(url, "application/rss+xml") ?: return@withContext emptyList()
        // Items are mapped independently, so one bad entry drops only itself.
        Jsoup.parse(xml, "", Parser.xmlParser()).select("item").mapNotNull { item ->
            val title = item.selectFirst("title")?.text()?.trim().orEmpty()
            if (title.isBlank()) return@mapNotNull null
            // The magnet link is built from this hash, which is lower-cased, so an item without
            // one is skipped.
            val hash = item.getElementsByTag("nyaa:infoHash").firstOrNull()?.text()?.trim()?.lowercase()
                ?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            // Missing peer counts become 0, and a missing size gives 0 through parseSizeBytes. The
            // link is kept as torrentUrl only when it starts with "http".
            VftTorrentItem(
                title = title,
                magnetUrl = "magnet:?xt=urn:btih:$hash&dn=${URLEncoder.encode(title, "UTF-8")}",
                torrentUrl = item.selectFirst("link")?.text()?.trim()?.takeIf { it.startsWith("http") },
                infoHash = hash,
                sizeBytes = parseSizeBytes(item.getElementsByTag("nyaa:size").firstOrNull()?.text().orEmpty()),
                seeders = item.getElementsByTag("nyaa:seeders").firstOrNull()?.text()?.trim()?.toIntOrNull() ?: 0,
                leechers = item.getElementsByTag("nyaa:leechers").firstOrNull()?.text()?.trim()?.toIntOrNull() ?: 0,
                tracker = "Nyaa",
                parsedInfo = ReleaseTitleParser.parseRelease(title),
            )
        }
    }
}
