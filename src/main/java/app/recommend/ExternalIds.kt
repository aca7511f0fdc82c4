/*
 * Turns a search result into prefixed id keys such as "mal:123": its own id under its source's
 * prefix, then its MAL, TMDB and IMDb ids.
 */
package app.recommend

import app.anilist.ApiSearchResult

object ExternalIds {
    val SUPPORTED_SOURCES =
        listOf(
            "anilist",
            "shikimori",
            "mal",
            "tmdb",
            "imdb",
            "trakt",
        )

    fun buildExternalIds(r: ApiSearchResult): List<String> =
        buildList {
            // A blank id or an unlisted source adds nothing here; "jikan" shares the "mal" prefix,
            // so a Jikan result with id 5 and malId 5 yields "mal:5" once.
            r
            .externalId
            ?.takeIf { it.isNotBlank() }
            ?.let { raw ->
                when (r.source.lowercase()) {
                    "anilist" -> add("anilist:$raw")
                    "jikan", "mal" -> add("mal:$raw")
                    "shikimori" -> add("shikimori:$raw")
                    "tmdb" -> add("tmdb:$raw")
                    "trakt" -> add("trakt:$raw")
                }
            }
            r.malId?.let { add("mal:$it") }
            r.externalIds.tmdbId?.let { add("tmdb:$it") }
            r.externalIds.imdbId?.let { add("imdb:$it") }
        }.distinct()
}
