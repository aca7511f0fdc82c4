package app.sourceimport

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Reads a source list: a JSON array, or an object with a "sources" array, whose entries are
 * links to sources or sources written out in place.
 */
class SourceListParser {
    /** Lenient about fields a source carries that this version does not read. */
    val json: Json = Json { ignoreUnknownKeys = true }

    /**
     * The entries as text (links as they stand, inline sources as their JSON), or null when
     * [text] is not a source list.
     */
    fun parseSourceList(text: String): ArrayList<String>? {
        val root = runCatching { json.parseToJsonElement(text.removePrefix("\uFEFF")) }.getOrNull() ?: return null
        val entries: JsonArray = when (root) {
            is JsonArray -> root
            // A single source is an object too; only an object whose sources field is an array
            // is a list.
            is JsonObject -> root["sources"] as? JsonArray ?: return null
            else -> return null
        }
        val result = ArrayList<String>(entries.size)
        for (entry: JsonElement in entries) {
            when (entry) {
                is JsonPrimitive -> if (entry.isString) result += entry.content.trim() else return null
                is JsonObject -> result += entry.toString()
                else -> return null
            }
        }
        return result
    }

    companion object {
        /** The installed-source key of the provider package [id]. */
        fun toPackageKey(id: String): String = "package:$id"
    }
}
