package parse

import app.media2.GoogleVolume
import app.media2.ProviderDefaults
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

/** Google Books JSON readers. */
object BookMapper {
    /**
     * The volumes of a books/v1/volumes answer, in response order; items without an id or a title
     * are skipped. No "items" array (no hits) gives an empty list.
     */
    fun parseVolumes(body: String): List<GoogleVolume> {
        val items = ProviderDefaults.json.parseToJsonElement(body).jsonObject["items"] as? JsonArray
            ?: return emptyList()
        return items.mapNotNull { element ->
            val item = element as? JsonObject ?: return@mapNotNull null
            val info = item["volumeInfo"] as? JsonObject ?: return@mapNotNull null
            GoogleVolume(
                id = item.text("id") ?: return@mapNotNull null,
                title = info.text("title") ?: return@mapNotNull null,
                authors = info.texts("authors"),
                description = info.text("description"),
                categories = info.texts("categories"),
                publishedDate = info.text("publishedDate"),
                pageCount = (info["pageCount"] as? JsonPrimitive)?.intOrNull,
                language = info.text("language"),
                thumbnail = (info["imageLinks"] as? JsonObject)?.let { it.text("thumbnail") ?: it.text("smallThumbnail") },
                isbn13 = (info["industryIdentifiers"] as? JsonArray).orEmpty()
                    .mapNotNull { it as? JsonObject }
                    .firstOrNull { it.text("type") == "ISBN_13" }
                    ?.text("identifier"),
            )
        }
    }

    private fun JsonObject.text(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.takeIf { it.isNotBlank() }

    private fun JsonObject.texts(key: String): List<String> =
        (this[key] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.takeIf(String::isNotBlank) }
}
