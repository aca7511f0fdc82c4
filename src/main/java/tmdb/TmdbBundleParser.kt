/*
 * Turns a TMDB details body into a TmdbEnrichment: the root must be a JSON object, and every
 * nested field is read through safe casts and the private string and primitiveOrNull helpers, so a
 * field that is missing, JSON null or of the wrong shape becomes null, a default or a dropped
 * entry instead of an error. Logos and backdrops share imageList, videos come from videos.results,
 * ids from external_ids, and the next and last episodes from episodeRef.
 */
package tmdb

import app.media2.ProviderDefaults
import app.media2.TmdbEnrichment
import app.media2.TmdbEpisodeRef
import app.media2.TmdbImage
import app.media2.TmdbVideo
import java.time.LocalDate
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads a TMDB movie/tv details body fetched with append_to_response=images,videos,external_ids.
 * Entries without a file path or video key are skipped; a body that is not a JSON object throws.
 */
internal fun parseTmdbBundle(body: String): TmdbEnrichment {
    // Malformed JSON, or a root that is an array or primitive, makes parseToJsonElement or
    // jsonObject throw; every read after this line catches bad shapes itself.
    val root = ProviderDefaults.json.parseToJsonElement(body).jsonObject
    // A missing or non-object images field gives null here, and imageList on a null receiver
    // returns an empty list.
    val images = root["images"] as? JsonObject
    // When external_ids is absent or has no imdb_id, the root's imdb_id is used instead; a blank
    // id such as "  " then becomes null.
    val externalIds = root["external_ids"] as? JsonObject
    return TmdbEnrichment(
        logos = images.imageList("logos"),
        backdrops = images.imageList("backdrops"),
        videos = ((root["videos"] as? JsonObject)?.get("results") as? JsonArray).orEmpty()
            .mapNotNullTo(ArrayList()) { element ->
                val video = element as? JsonObject ?: return@mapNotNullTo null
                // A video without a key is dropped; site and type fall back to empty text, and
                // official is false when it is missing or cannot be read as a boolean.
                TmdbVideo(
                    key = video.string("key") ?: return@mapNotNullTo null,
                    site = video.string("site").orEmpty(),
                    type = video.string("type").orEmpty(),
                    name = video.string("name"),
                    language = video.string("iso_639_1"),
                    official = video["official"]?.primitiveOrNull()?.booleanOrNull ?: false,
                )
            },
        imdbId = (externalIds?.string("imdb_id") ?: root.string("imdb_id"))?.takeIf { it.isNotBlank() },
        tvdbId = externalIds?.get("tvdb_id")?.primitiveOrNull()?.intOrNull,
        status = root.string("status"),
        nextEpisode = (root["next_episode_to_air"] as? JsonObject)?.episodeRef(),
        lastEpisode = (root["last_episode_to_air"] as? JsonObject)?.episodeRef(),
        originalLanguage = root.string("original_language"),
    )
}

/**
 * Declared on a nullable receiver so a missing images object and a missing array both end in an
 * empty ArrayList; elements that are not objects are skipped.
 */
private fun JsonObject?.imageList(name: String): ArrayList<TmdbImage> =
    (this?.get(name) as? JsonArray).orEmpty().mapNotNullTo(ArrayList()) { element ->
        val image = element as? JsonObject ?: return@mapNotNullTo null
        // Size and score default to zero when absent or not numeric, e.g. "width":"wide" gives
        // intOrNull null, so width 0; entries without file_path are dropped.
        TmdbImage(
            filePath = image.string("file_path") ?: return@mapNotNullTo null,
            language = image.string("iso_639_1"),
            width = image["width"]?.primitiveOrNull()?.intOrNull ?: 0,
            height = image["height"]?.primitiveOrNull()?.intOrNull ?: 0,
            voteAverage = image["vote_average"]?.primitiveOrNull()?.doubleOrNull ?: 0.0,
        )
    }

/**
 * Season and episode stay null when absent; air_date is parsed as an ISO date, and text
 * LocalDate.parse rejects, such as "2024-13-01", becomes null instead of throwing.
 */
private fun JsonObject.episodeRef() = TmdbEpisodeRef(
    season = this["season_number"]?.primitiveOrNull()?.intOrNull,
    number = this["episode_number"]?.primitiveOrNull()?.intOrNull,
    airDate = string("air_date")?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
)

/**
 * Gives the primitive's text: JSON null reads as null, a number reads as its digits, e.g. 42 gives
 * "42".
 */
private fun JsonObject.string(name: String): String? = this[name]?.primitiveOrNull()?.contentOrNull

/**
 * jsonPrimitive throws for objects and arrays; runCatching turns that into null, so a field
 * holding an object reads as absent.
 */
private fun JsonElement.primitiveOrNull() = runCatching { jsonPrimitive }.getOrNull()
