package app.util

import app.media2.ProviderDefaults
import app.wikidata.WikipediaSummary
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/**
 * Reads a Wikipedia REST page/summary body; null when it has no title or no extract (e.g. a
 * missing page).
 */
fun parseWikiSummary(body: String, lang: String): WikipediaSummary? {
    val root = ProviderDefaults.json.parseToJsonElement(body).jsonObject
    fun JsonObject.text(key: String) =
        (this[key] as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
    val title = root.text("title") ?: return null
    val extract = root.text("extract") ?: return null
    return WikipediaSummary(
        title = title,
        extract = extract,
        description = root.text("description"),
        thumbnailUrl = (root["thumbnail"] as? JsonObject)?.text("source"),
        wikidataId = root.text("wikibase_item"),
        lang = lang,
    )
}
