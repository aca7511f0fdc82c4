/*
 * Gives helpers for reading source metadata. A shared Json instance ignores unknown keys,
 * normalizeTitle turns titles into keys that can be compared, and getStringField pulls trimmed
 * text out of a JSON object.
 */
package app.ops

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

object SourceUtils {
    val json = Json { ignoreUnknownKeys = true }
    val formats = listOf("h.264 hd", "h.264", "mpeg4", "512kb mpeg4")

    fun normalizeTitle(value: String): String {
        // Each run of characters that are not letters or digits becomes one space, so "Hello,
        // World!" becomes "hello world".
        return value.lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
    }

    /**
     * Accepts a string value or an array whose first element is a primitive. A missing key, a
     * blank value or any other shape returns null.
     */
    fun getStringField(key: String, obj: JsonObject): String? {
        val elem = obj[key] ?: return null
        if (elem is JsonPrimitive) {
            val v = elem.contentOrNull?.trim().orEmpty()
            if (v.isNotEmpty()) return v
        }
        if (elem is JsonArray) {
            val first = elem.firstOrNull() as? JsonPrimitive
            val v = first?.contentOrNull?.trim()
            if (!v.isNullOrEmpty()) return v
        }
        return null
    }
}
