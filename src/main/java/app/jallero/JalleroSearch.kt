/*
 * Queries the Jallero results endpoint on the IO dispatcher for categories 2000 and 5000 and maps
 * each JSON result to a VftTorrentItem. Disabled settings, network errors, non-2xx replies, blank
 * or unparsable bodies and a missing Results array all yield an empty list. Results without a
 * title or a resolvable info hash are dropped.
 */
package app.jallero

import com.example.myapplication.media.source.vftmodule.VftTorrentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Request
import app.di.modules.ReleaseTitleParser
import java.net.URLEncoder

/**
 * Searches the configured Jallero indexer and returns torrent items.
 */
internal suspend fun JalleroClient.search(query: String): List<VftTorrentItem> = withContext(Dispatchers.IO) {
    if (!prefs.isJalleroEnabled() || prefs.getJalleroUrl().isBlank()) return@withContext emptyList()

    // URLEncoder does form encoding and turns spaces into "+", so they are swapped for "%20"; "the
    // matrix" becomes "the%20matrix".
    val encoded = URLEncoder.encode(query.trim(), "UTF-8").replace("+", "%20")
    val url = "${prefs.getJalleroUrl()}/api/v2.0/indexers/all/results" +
        "?apikey=${prefs.getJalleroApiKey()}&Query=$encoded&Category[]=2000&Category[]=5000"

    // A thrown call becomes null, so the elvis below ends the search with an empty list.
    val response = try {
        client.newCall(
            Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .get()
                .build()
        ).execute()
    } catch (e: Throwable) {
        null
    } ?: return@withContext emptyList()

    // use closes the response on every path, including the early non-2xx return.
    val bodyStr = response.use { resp ->
        if (!resp.isSuccessful) return@withContext emptyList()
        resp.body?.string().orEmpty()
    }
    if (bodyStr.isBlank()) return@withContext emptyList()

    val root = try {
        json.parseToJsonElement(bodyStr).jsonObject
    } catch (e: Throwable) {
        return@withContext emptyList()
    }

    val results = root["Results"]?.jsonArray ?: return@withContext emptyList()
    results.mapNotNull { arrElement ->
        val obj = arrElement.jsonObject
        val title = obj["Title"]?.jsonPrimitive?.content?.trim().orEmpty()
        if (title.isBlank()) return@mapNotNull null

        // MagnetUri is preferred, and Link counts only when it starts with "magnet:", since it may
        // instead hold the HTTP torrent link.
        val magnetUri = obj["MagnetUri"]?.jsonPrimitive?.content?.takeIf { it.startsWith("magnet:") }
        val linkMagnet = obj["Link"]?.jsonPrimitive?.content?.takeIf { it.startsWith("magnet:") }
        var magnet = magnetUri ?: linkMagnet

        // An explicit InfoHash wins; otherwise the hex or base32 btih value is taken from the
        // magnet.
        val explicitHash = obj["InfoHash"]?.jsonPrimitive?.contentOrNull?.trim()
        val hash = explicitHash
            ?: magnet?.let { JalleroClient.btihRegex.find(it)?.groupValues?.get(1) }
            ?: return@mapNotNull null

        val httpLink = obj["Link"]?.jsonPrimitive?.content?.takeIf { it.startsWith("http") }
        val tracker = obj["Tracker"]?.jsonPrimitive?.content ?: "Jallero"
        // Missing or unparsable numbers fall back to zero instead of dropping the result.
        val size = obj["Size"]?.jsonPrimitive?.content?.toLongOrNull() ?: 0L
        val seeders = obj["Seeders"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0
        val leechers = obj["Peers"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0

        // Builds a minimal magnet from the lowercase hash, with the form-encoded title as its
        // display name.
        if (magnet == null) {
            magnet = "magnet:?xt=urn:btih:${hash.lowercase()}&dn=${URLEncoder.encode(title, "UTF-8")}"
        }

        val info = ReleaseTitleParser.parseRelease(title)

        VftTorrentItem(
            title = title,
            magnetUrl = magnet,
            torrentUrl = httpLink,
            infoHash = hash.lowercase(),
            sizeBytes = size,
            seeders = seeders,
            leechers = leechers,
            tracker = tracker,
            parsedInfo = info,
        )
    }
}
