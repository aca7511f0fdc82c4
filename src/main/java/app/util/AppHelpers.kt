package app.util

import app.media2.ProviderDefaults
import app.wikidata.AnimeIds
import app.wikidata.CrossIds
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

object AppHelpers {
    /**
     * Reads the anime-lists id map (a JSON array of {anilist_id, mal_id, kitsu_id, anidb_id,
     * thetvdb_id, themoviedb_id, imdb_id, type, season}). A numeric themoviedb_id is a movie id for
     * type MOVIE and a series id otherwise; an object form carries "tv"/"movie" itself. imdb_id
     * may list several ids separated by commas. Entries that are not objects are skipped.
     */
    fun parseTmdbResults(body: String): List<AnimeIds> {
        val entries = ProviderDefaults.json.parseToJsonElement(body) as? JsonArray ?: return emptyList()
        return entries.mapNotNull { element ->
            val entry = element as? JsonObject ?: return@mapNotNull null
            val format = entry.text("type")
            val isMovie = format.equals("MOVIE", ignoreCase = true)
            val tmdb = entry["themoviedb_id"]
            val tmdbObject = tmdb as? JsonObject
            val tmdbNumber = (tmdb as? JsonPrimitive)?.intOrNull
            val imdb = entry.text("imdb_id").orEmpty()
                .split(',').map { it.trim() }.filter { it.startsWith("tt") }
            val season = entry["season"] as? JsonObject
            AnimeIds(
                ids = CrossIds(
                    imdb = imdb.firstOrNull(),
                    tmdbMovie = tmdbObject?.int("movie") ?: tmdbNumber?.takeIf { isMovie },
                    tmdbTv = tmdbObject?.int("tv") ?: tmdbNumber?.takeUnless { isMovie },
                    tvdb = entry.int("thetvdb_id") ?: entry.int("tvdb_id"),
                    mal = entry.int("mal_id"),
                    anilist = entry.int("anilist_id"),
                    kitsu = entry.int("kitsu_id"),
                    anidb = entry.int("anidb_id"),
                ),
                imdb = imdb,
                format = format,
                tvdbSeason = season?.int("tvdb"),
                tmdbSeason = season?.int("tmdb"),
            )
        }
    }

    private fun JsonObject.text(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.takeIf { it.isNotBlank() }

    private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull?.takeIf { it > 0 }
}
