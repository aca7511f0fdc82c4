package app.util

import app.media2.ProviderDefaults
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** Reads the "items" list of a JSON answer (Google APIs' list shape). */
object JsonListParser {
    /** Each object of "items" through [mapper], in order; items it rejects (null) are skipped. */
    fun <T> parseItems(body: String, mapper: (JsonObject) -> T?): List<T> {
        val items = ProviderDefaults.json.parseToJsonElement(body).jsonObject["items"] as? JsonArray
            ?: return emptyList()
        return items.mapNotNull { (it as? JsonObject)?.let(mapper) }
    }
}
