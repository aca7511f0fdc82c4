/*
 * Searches The Pirate Bay through apibay's JSON API on the IO dispatcher and maps each result row
 * to a VftTorrentItem. The magnet link is built from the row's hash, with the title as dn. A
 * failed fetch or a body that is not a JSON array gives an empty list. Rows without a usable hash
 * or name are dropped.
 */
package app.scrapers

import app.di.modules.ReleaseTitleParser
import com.example.myapplication.media.source.vftmodule.VftTorrentItem
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient

/**
 * The Pirate Bay search (TorrentSearcher.pirateBayScraper) over the apibay.org JSON API, video
 * categories only.
 */
class SessionClient(val client: OkHttpClient) {

    private val json = Json { ignoreUnknownKeys = true }

    suspend fun search(query: String): List<VftTorrentItem> = withContext(Dispatchers.IO) {
        // cat=200 is the video group.
        val url = "https://apibay.org/q.php?q=${URLEncoder.encode(query.trim(), "UTF-8")}&cat=200"
        val body = client.fetchText(url, "application/json") ?: return@withContext emptyList()
        // jsonArray throws when the body parses to something other than an array, such as an
        // object or plain text. The catch below turns that, like a parse error, into no results.
        val results = try {
            json.parseToJsonElement(body).jsonArray
        } catch (e: Throwable) {
            return@withContext emptyList()
        }
        results.mapNotNull { element ->
            val obj = element.jsonObject
            // The hash is lower-cased before the checks below, so the magnet link and infoHash
            // carry the same form.
            val hash = obj["info_hash"]?.jsonPrimitive?.content?.trim()?.lowercase().orEmpty()
            // An empty search answers with one placeholder row whose hash is all zeros.
            if (hash.isBlank() || hash.all { it == '0' }) return@mapNotNull null
            val title = obj["name"]?.jsonPrimitive?.content?.trim().orEmpty()
            if (title.isBlank()) return@mapNotNull null
            // The API sends its numbers as strings, so each one is read from the primitive's
            // content; a missing or non-numeric value becomes 0. torrentUrl stays null because
            // only the magnet link is available.
            VftTorrentItem(
                title = title,
                magnetUrl = "magnet:?xt=urn:btih:$hash&dn=${URLEncoder.encode(title, "UTF-8")}",
                torrentUrl = null,
                infoHash = hash,
                sizeBytes = obj["size"]?.jsonPrimitive?.content?.toLongOrNull() ?: 0L,
                seeders = obj["seeders"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0,
                leechers = obj["leechers"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0,
                tracker = "The Pirate Bay",
                parsedInfo = ReleaseTitleParser.parseRelease(title),
            )
        }
    }
}
