package poiskkino

import app.media2.ProviderDefaults
import app.wikidata.PoiskKinoTitle
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

/** A v1.4 movie object; null when it has no positive id. Zero ratings read as absent. */
fun JsonObject.parseMovie(): PoiskKinoTitle? {
    val id = int("id")?.takeIf { it > 0 } ?: return null
    val rating = this["rating"] as? JsonObject
    val externalId = this["externalId"] as? JsonObject
    return PoiskKinoTitle(
        kinopoiskId = id,
        nameRu = text("name"),
        nameOriginal = text("alternativeName"),
        nameEn = text("enName"),
        year = int("year"),
        type = text("type"),
        description = text("description"),
        shortDescription = text("shortDescription"),
        posterUrl = (this["poster"] as? JsonObject)?.text("url"),
        backdropUrl = (this["backdrop"] as? JsonObject)?.text("url"),
        ratingKp = rating?.double("kp")?.takeIf { it > 0.0 },
        ratingImdb = rating?.double("imdb")?.takeIf { it > 0.0 },
        imdbId = externalId?.text("imdb"),
        tmdbId = externalId?.int("tmdb")?.takeIf { it > 0 },
        genres = names("genres"),
        countries = names("countries"),
    )
}

/** The "docs" of a v1.4 search body; entries that are not movies are skipped. */
fun String.parseSearchList(): List<PoiskKinoTitle> =
    (ProviderDefaults.json.parseToJsonElement(this).jsonObject["docs"] as? JsonArray).orEmpty()
        .mapNotNull { (it as? JsonObject)?.parseMovie() }

private fun JsonObject.text(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }

private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull

private fun JsonObject.double(key: String): Double? = (this[key] as? JsonPrimitive)?.doubleOrNull

private fun JsonObject.names(key: String): ArrayList<String> =
    (this[key] as? JsonArray).orEmpty().mapNotNullTo(ArrayList()) { (it as? JsonObject)?.text("name") }
