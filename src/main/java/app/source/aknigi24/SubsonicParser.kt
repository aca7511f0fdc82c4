/*
 * Turns Subsonic REST JSON responses into book records. parseResponse unwraps the
 * "subsonic-response" envelope and rejects any status other than "ok". parseSearchAlbums and
 * parseAlbumDetail both build on it. Both map album objects through parseAlbum, which reads fields
 * with the null-tolerant string and getInt helpers and asks SubsonicApi to build cover URLs.
 * parseAlbumDetail also turns each track into a chapter with its own stream URL and wraps the
 * result in a PageCache.
 */
package app.source.aknigi24

import com.example.myapplication.audiobooks.data.remote.web.RemoteChapter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.restriction.SourceBookRef

/** Парсер ответов Subsonic REST API → [SourceBook]/[PageCache]. Без Android. */
object SubsonicParser {

    val json: Json = Json { ignoreUnknownKeys = true }

    /** Числа могут прийти как double (`"duration": 288.0`) → берём через double. */
    fun getInt(keyName: String, obj: JsonObject): Int? =
        (obj[keyName] as? JsonPrimitive)?.content?.toDoubleOrNull()?.toInt()

    /** Возвращает `subsonic-response`, только если его `status` равен "ok". */
    fun parseResponse(body: String): JsonObject? {
        // Malformed JSON, a non-object root or a missing envelope all become null through
        // runCatching instead of throwing.
        val resp = runCatching {
            json.parseToJsonElement(body).jsonObject["subsonic-response"] as? JsonObject
        }.getOrNull() ?: return null
        return if (string("status", resp) == "ok") resp else null
    }

    fun parseAlbum(obj: JsonObject, api: SubsonicApi, fallbackId: String?): SourceBook? {
        // A caller-supplied fallbackId takes precedence over the object's own id, so detail
        // parsing can force the ref to match the requested key.
        val id = fallbackId ?: string("id", obj) ?: return null
        // "name" is tried before "title", and an album with neither is dropped.
        val title = string("name", obj) ?: string("title", obj) ?: return null
        return SourceBook(
            ref = SourceBookRef("subsonic", id),
            title = title,
            authors = listOfNotNull(string("artist", obj)),
            narrators = emptyList(),
            coverUrl = string("coverArt", obj)?.let { api.buildUrl("getCoverArt", "id" to it, "size" to "600") },
            durationSec = getInt("duration", obj)?.toLong()?.takeIf { it > 0 },
            genres = listOfNotNull(string("genre", obj)),
            year = getInt("year", obj),
        )
    }

    /** album + его треки → [PageCache]. Трек = одна «глава» со своим stream-url. */
    fun parseAlbumDetail(body: String, key: String, api: SubsonicApi): PageCache? {
        val album = parseResponse(body)?.get("album") as? JsonObject ?: return null
        // Tracks are ordered by disc, then by track number, with missing values sorting as 0. For
        // example, disc 1 track 2 comes before disc 2 track 1.
        val songs = (album["song"] as? JsonArray ?: emptyList<JsonElement>())
            .mapNotNull { it as? JsonObject }
            .sortedWith(compareBy<JsonObject>({ getInt("discNumber", it) ?: 0 }, { getInt("track", it) ?: 0 }, { getInt("id", it)?.toString() }))

        // Songs without an id are skipped, because no stream URL can be built for them.
        val chapters = songs.mapNotNull { s ->
            val songId = string("id", s) ?: return@mapNotNull null
            RemoteChapter(
                title = string("title", s),
                url = api.buildUrl("stream", "id" to songId),
                durationSec = getInt("duration", s)?.toLong()?.takeIf { it > 0 },
            )
        }
        // An album with no usable tracks yields no cache at all, and the album itself is not
        // parsed.
        if (chapters.isEmpty()) return null

        val source = parseAlbum(album, api, key) ?: return null
        // Total duration is the sum of the known track durations, so tracks of 100, unknown and
        // 200 give 300. If that sum is 0, the album's own duration is kept.
        return PageCache(
            details = SourceBookDetails(
                book = source.copy(durationSec = chapters.sumOf { it.durationSec ?: 0L }.takeIf { it > 0 } ?: source.durationSec),
                null,
                chapterDurationsSec = chapters.map { it.durationSec },
            ),
            chapters = chapters,
        )
    }

    /** Ответ `search3` → список книг (только альбомы = книги; artist/song пропускаем). */
    fun parseSearchAlbums(body: String, api: SubsonicApi): ArrayList<SourceBook>? {
        val resp = parseResponse(body) ?: return null
        // A missing searchResult3 or album array gives an empty list, not null. Null means only
        // that the response failed or was not "ok".
        val albums = (resp["searchResult3"] as? JsonObject)?.get("album") as? JsonArray ?: emptyList<JsonElement>()
        return albums
            .mapNotNull { entry -> (entry as? JsonObject)?.let { parseAlbum(it, api, fallbackId = null) } }
            .let { ArrayList(it) }
    }

    /** Обрезанная строка по ключу; пустая строка и "null" → null. */
    fun string(keyName: String, obj: JsonObject): String? =
        (obj[keyName] as? JsonPrimitive)?.content?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
}
