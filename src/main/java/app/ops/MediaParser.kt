/*
 * Parses episode numbers from titles, reads trimmed JSON fields, and picks the media item that
 * best matches a title and an optional episode.
 */
package app.ops

import app.manga.source.TitleNormalizer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

internal object MediaParser {
    val json = Json { ignoreUnknownKeys = true }

    val episodeRegex = Regex(
        "(?:(\\d{1,4})\\s*[-–]?\\s*(?:я\\s+)?(?:серия|выпуск|эпизод|series|episode)|(?:серия|выпуск|эпизод|№|episode)\\s*[№#.:]?\\s*(\\d{1,4}))",
        RegexOption.IGNORE_CASE,
    )

    fun parseEpisodeNumber(s: String): Int? {
        val match = episodeRegex.find(s) ?: return null
        // Group 1 takes a number before the word, such as "5 серия" giving 5, and group 2 takes
        // one after it, such as "episode 12" giving 12.
        return (match.groupValues[1].ifEmpty { match.groupValues[2] }).toIntOrNull()
    }

    fun getString(key: String, obj: JsonObject): String? =
        (obj[key] as? JsonPrimitive)?.content?.trim()?.takeIf { it.isNotEmpty() && it != "null" }

    fun getBoolean(key: String, obj: JsonObject): Boolean = (obj[key] as? JsonPrimitive)?.booleanOrNull == true

    fun findBestMatch(episode: Int?, title: String, items: List<MediaItem>): MediaItem? {
        val q = TitleNormalizer.normalize(title)
        if (q.isEmpty()) return null
        // Candidates are items whose normalized title starts with the normalized query.
        val candidates = items.filter { TitleNormalizer.normalize(it.title).startsWith(q) }
        return when {
            episode == null -> {
                // With no episode, only items of at least 2400 seconds (40 minutes) qualify.
                // Titles with no episode number are preferred, and then the shortest title wins.
                val long = candidates.filter { it.durationSec >= 2400.0 }
                val movies = long.filter { parseEpisodeNumber(it.title) == null }
                (movies.ifEmpty { long }).minByOrNull { it.title.length }
            }
            else -> candidates.firstOrNull { parseEpisodeNumber(it.title) == episode }
        }
    }
}
