package app.media.util

import app.media2.ProviderDefaults
import app.media2.StoreBook
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

object ResultParser {
    /**
     * The "results" of an iTunes Search body as store books. Audiobook results carry collection
     * fields, other media track fields; results without an id or title are skipped.
     */
    fun parseItunesResults(body: String): List<StoreBook> {
        val results = ProviderDefaults.json.parseToJsonElement(body).jsonObject["results"] as? JsonArray
            ?: return emptyList()
        return results.mapNotNull { element ->
            val item = element as? JsonObject ?: return@mapNotNull null
            fun text(key: String) = (item[key] as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
            fun long(key: String) = (item[key] as? JsonPrimitive)?.longOrNull
            StoreBook(
                id = long("collectionId") ?: long("trackId") ?: return@mapNotNull null,
                title = text("collectionName") ?: text("trackName") ?: return@mapNotNull null,
                author = text("artistName").orEmpty(),
                artworkUrl = text("artworkUrl100") ?: text("artworkUrl60"),
                previewUrl = text("previewUrl"),
                trackCount = (item["trackCount"] as? JsonPrimitive)?.intOrNull,
                releaseDate = text("releaseDate"),
                description = text("description") ?: text("longDescription"),
                storeUrl = text("collectionViewUrl") ?: text("trackViewUrl"),
            )
        }
    }
}
