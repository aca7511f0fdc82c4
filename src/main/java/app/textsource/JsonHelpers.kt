/*
 * Shared lenient JSON settings and helpers that read strings, string lists, a title word and a
 * language code. They return null, an empty list or an empty string instead of throwing.
 */
package app.textsource

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

object JsonHelpers {
    val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /**
     * Returns null for a missing key or JSON null. A non-primitive value makes jsonPrimitive
     * throw, and that is caught as null.
     */
    fun stringField(key: String, obj: JsonObject): String? =
        obj[key]?.let { runCatching { it.jsonPrimitive.contentOrNull }.getOrNull() }

    /**
     * A non-array value yields an empty list, and null or non-primitive elements are dropped.
     */
    fun stringListField(key: String, obj: JsonObject): List<String> =
        (obj[key] as? JsonArray)?.mapNotNull {
            runCatching { it.jsonPrimitive.contentOrNull }.getOrNull()
        } ?: emptyList()

    /** Longest word of more than two characters in the first entry. */
    fun longestLongWord(title: List<String>): String =
        title.firstOrNull()
            ?.split(' ', ',')
            ?.filter { it.length > 2 }
            ?.maxByOrNull { it.length }
            ?: ""

    /**
     * Known names and codes map to two letters, for example "German" gives "de". Blank gives null,
     * and other values keep their first three lowercased characters, so "Latin" gives "lat".
     */
    fun normalizeLanguage(lang: String?): String? {
        if (lang == null) return null
        val raw = lang.lowercase().trim()
        return when (raw) {
            "en", "eng", "english" -> "en"
            "de", "deu", "ger", "german" -> "de"
            "fr", "fra", "fre", "french" -> "fr"
            "es", "spa", "spanish" -> "es"
            "it", "ita", "italian" -> "it"
            "ru", "rus", "russian" -> "ru"
            "" -> null
            else -> lang.lowercase().take(3)
        }
    }
}
