package app.tmdb.match

import app.anilist.ApiResult
import app.anilist.ApiSearchResult
import app.anilist.ContentType
import app.anilist.Language
import app.media2.ProviderDefaults
import app.tmdb.TmdbRepository

/**
 * TMDB's title search for the home search's films and series (AniListApi.tmdbService): the first page of
 * `search/movie`, or `search/tv` for [ContentType.SERIES]. Without a TMDB key nothing is asked and the result
 * is the disabled one.
 */
class TmdbLookupService(private val tmdb: TmdbRepository) {
    suspend fun search(query: String, type: ContentType, language: Language): ApiResult<List<ApiSearchResult>> {
        if (tmdb.apiKey.isBlank()) return ProviderDefaults.disabledResult()
        val isTv = type == ContentType.SERIES
        return tmdb.searchTitles(isTv, language, 1, arrayOf("search", if (isTv) "tv" else "movie"), mapOf("query" to query))
    }
}
