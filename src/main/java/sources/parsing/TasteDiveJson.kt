/*
 * Turns a JSON string into TasteItem values. Invalid JSON or a non-object root throws. A wrong
 * shape anywhere below the root gives an empty list instead.
 */
package sources.parsing

import app.media2.ProviderDefaults
import app.media2.TasteItem
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/**
 * The results of a TasteDive /api/similar body ("similar.results", or the capitalised
 * "Similar.Results" of the older API); entries without a name are skipped.
 */
fun String.parseTasteItems(): List<TasteItem> {
    val root = ProviderDefaults.json.parseToJsonElement(this).jsonObject
    // When both spellings are present, the lower-case key wins. A missing or non-object value ends
    // the parse with an empty list.
    val similar = (root["similar"] ?: root["Similar"]) as? JsonObject ?: return emptyList()
    val results = (similar["results"] ?: similar["Results"]) as? JsonArray ?: return emptyList()
    // Non-object entries are dropped, so a mixed array still yields its valid items.
    return results.mapNotNull { element ->
        val item = element as? JsonObject ?: return@mapNotNull null
        // Gives the first key whose value is a non-blank primitive after trimming. For example,
        // with "name" set to "  ", the lookup falls through to "Name".
        fun text(vararg keys: String) = keys.firstNotNullOfOrNull { key ->
            (item[key] as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
        }
        // A missing name drops the whole entry. A missing type becomes an empty string, and the
        // other fields stay null.
        TasteItem(
            name = text("name", "Name") ?: return@mapNotNull null,
            type = text("type", "Type").orEmpty(),
            description = text("wTeaser"),
            wikiUrl = text("wUrl"),
            youtubeId = text("yID"),
        )
    }
}
