/*
 * Cuts the text from its first '{' to its last '}' and parses that span as a JSON object.
 */
package app.audiobook

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

internal object JsonObjectExtractor {
    fun extractJsonObject(text: String): JsonObject? {
        val start = text.indexOf('{')
        val end = text.lastIndexOf('}')
        if (start < 0 || end <= start) return null
        // Malformed JSON or a non-object element yields null instead of an exception.
        return runCatching { Json.parseToJsonElement(text.substring(start, end + 1)).jsonObject }.getOrNull()
    }
}
