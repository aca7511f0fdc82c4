package app.tmdb.match

import app.anilist.ApiResult

/**
 * Result of a repair lookup for a movie/series entry: the title [candidates] and the TMDB and
 * Kinopoisk results. [staleTmdbId] / [staleKinopoiskId] mark that provider's stored id as stale.
 */
internal data class MovieSeriesRepairLookup(
    val candidates: List<String>,
    val tmdb: ApiResult<*>,
    val kinopoisk: ApiResult<*>,
    val staleTmdbId: Boolean = false,
    val staleKinopoiskId: Boolean = false,
)
