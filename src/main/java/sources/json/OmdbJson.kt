package sources.json

import app.media2.OmdbRatings
import app.media2.ProviderDefaults
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/**
 * Reads an OMDb title body. "N/A" counts as absent; Rotten Tomatoes ("91%") and Metacritic
 * ("74/100") come from the Ratings list. Null when OMDb answered "Response":"False" or the body
 * holds no rating at all.
 */
fun String.parseOmdbRatings(): OmdbRatings? {
    val root = ProviderDefaults.json.parseToJsonElement(this).jsonObject
    fun JsonObject.text(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull?.trim()
        ?.takeIf { it.isNotEmpty() && it != "N/A" }
    if (root.text("Response").equals("False", ignoreCase = true)) return null
    val ratings = (root["Ratings"] as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
    fun ratingOf(source: String) = ratings.firstOrNull { it.text("Source") == source }?.text("Value")
    val result = OmdbRatings(
        imdbRating = root.text("imdbRating")?.toDoubleOrNull(),
        imdbVotes = root.text("imdbVotes")?.replace(",", "")?.toIntOrNull(),
        rottenTomatoes = ratingOf("Rotten Tomatoes")?.removeSuffix("%")?.toIntOrNull(),
        metacritic = ratingOf("Metacritic")?.substringBefore('/')?.toIntOrNull(),
        awards = root.text("Awards"),
    )
    return result.takeUnless {
        it.imdbRating == null && it.imdbVotes == null && it.rottenTomatoes == null && it.metacritic == null
    }
}
