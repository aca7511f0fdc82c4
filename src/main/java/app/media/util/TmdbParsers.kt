package app.media.util

import app.media2.MediaKind
import app.media2.ProviderDefaults
import app.wikidata.TmdbFound
import app.wikidata.TmdbTitles
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

/** First hit of a TMDB /find body: a movie result before a TV result; null when there is none. */
fun String.parseTmdbSearchResult(): TmdbFound? {
    val root = ProviderDefaults.json.parseToJsonElement(this).jsonObject
    (root["movie_results"] as? JsonArray)?.firstOrNull()?.let { it as? JsonObject }?.let { hit ->
        val id = hit.int("id") ?: return@let null
        return TmdbFound(MediaKind.MOVIE, id, hit.text("title"), hit.text("original_title"))
    }
    (root["tv_results"] as? JsonArray)?.firstOrNull()?.let { it as? JsonObject }?.let { hit ->
        val id = hit.int("id") ?: return@let null
        return TmdbFound(MediaKind.TV, id, hit.text("name"), hit.text("original_name"))
    }
    return null
}

/**
 * A ru-RU TMDB details body with translations, alternative_titles and external_ids appended.
 * The English title and overview come from the "en" translation.
 */
fun parseTmdbDetails(body: String, kind: MediaKind): TmdbTitles {
    val root = ProviderDefaults.json.parseToJsonElement(body).jsonObject
    val titleKey = if (kind == MediaKind.MOVIE) "title" else "name"
    val english = ((root["translations"] as? JsonObject)?.get("translations") as? JsonArray)
        ?.mapNotNull { it as? JsonObject }
        ?.firstOrNull { it.text("iso_639_1") == "en" }
        ?.get("data") as? JsonObject
    val alternative = root["alternative_titles"] as? JsonObject
    // movies list them under "titles", series under "results"
    val altTitles = ((alternative?.get("titles") ?: alternative?.get("results")) as? JsonArray)
        .orEmpty().mapNotNull { (it as? JsonObject)?.text("title") }.distinct()
    val externalIds = root["external_ids"] as? JsonObject
    val date = root.text(if (kind == MediaKind.MOVIE) "release_date" else "first_air_date")
    return TmdbTitles(
        kind = kind,
        id = root.int("id") ?: error("TMDB details without id"),
        titleRu = root.text(titleKey),
        titleEn = english?.text(titleKey),
        titleOriginal = root.text(if (kind == MediaKind.MOVIE) "original_title" else "original_name"),
        originalLanguage = root.text("original_language"),
        altTitles = altTitles,
        overviewRu = root.text("overview"),
        overviewEn = english?.text("overview"),
        posterPath = root.text("poster_path"),
        imdbId = (externalIds?.text("imdb_id") ?: root.text("imdb_id")),
        tvdbId = externalIds?.int("tvdb_id"),
        year = date?.take(4)?.toIntOrNull(),
    )
}

private fun JsonObject.text(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }

private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
