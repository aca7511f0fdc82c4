package app.audiobooks.providers

import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.restriction.SourceBookRef
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Reads the apibay.org JSON: search hits (`q.php`) and one torrent (`t.php`). */
internal object PirateBayJson {
    /** Trackers added to every magnet built from an apibay info hash. */
    val trackers = listOf(
        "udp://tracker.opentrackr.org:1337/announce",
        "udp://open.demonii.com:1337/announce",
        "udp://tracker.openbittorrent.com:6969/announce",
    )

    /** The hits; the API answers "no results" with one entry of id "0", which is dropped. */
    fun parseSearch(body: String, sourceId: String): List<SourceBook> =
        Json.parseToJsonElement(body).jsonArray.mapNotNull { item ->
            val obj = item.jsonObject
            val id = obj.string("id")?.takeIf { it != "0" } ?: return@mapNotNull null
            book(obj, sourceId, id)
        }

    /** The torrent's details and its info hash; null when it has no name or hash. */
    fun parseTopic(body: String, sourceId: String, topicId: String): Pair<SourceBookDetails, String>? {
        val obj = Json.parseToJsonElement(body).jsonObject
        val hash = obj.string("info_hash")?.takeIf { it.isNotBlank() && it.any { c -> c != '0' } } ?: return null
        val book = book(obj, sourceId, topicId) ?: return null
        return SourceBookDetails(book, obj.string("descr"), emptyList()) to hash
    }

    private fun book(obj: JsonObject, sourceId: String, id: String): SourceBook? {
        val parsed = TorrentTitle.parse(obj.string("name") ?: return null)
        return SourceBook(
            ref = SourceBookRef(sourceId, id),
            title = parsed.title,
            authors = parsed.authors,
            narrators = emptyList(),
            coverUrl = null,
            durationSec = null,
            year = parsed.year,
        )
    }

    private fun JsonObject.string(key: String) = this[key]?.jsonPrimitive?.contentOrNull
}
