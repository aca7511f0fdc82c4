package http

import app.anilist.Language
import app.tmdb.toLocaleTag
import app.wikidata.TmdbV3Api
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse

/**
 * The TMDB v3 calls of TmdbRepository. Each returns the raw response; the repository checks its
 * status (ButtonComposable.runRequest) and reads the body with its own mapping.
 */
class ApiClient(private val http: HttpClient) {

    private suspend fun get(path: String, language: Language?, params: Map<String, Any?> = emptyMap()): HttpResponse =
        http.get("$BASE_URL/$path") {
            // The key travels in the query string, as in the other TMDB clients.
            parameter("api_key", TmdbV3Api.apiKey.get())
            language?.let { parameter("language", it.toLocaleTag()) }
            for ((name, value) in params) if (value != null) parameter(name, value)
        }

    /** A search page: [path] names the search (e.g. "search", "tv"), [query] its parameters. */
    suspend fun searchPresent(language: Language, page: Int, path: Array<String>, query: Map<String, String>): HttpResponse =
        get(path.joinToString("/"), language, query + ("page" to page.toString()))

    suspend fun fetchTvDetails(tvId: Int, language: Language): HttpResponse =
        get("tv/$tvId", language, mapOf("append_to_response" to "external_ids"))

    suspend fun fetchMovieDetails(movieId: Int, language: Language): HttpResponse =
        get("movie/$movieId", language, mapOf("append_to_response" to "external_ids"))

    suspend fun fetchSeason(tvId: Int, seasonNumber: Int, language: Language): HttpResponse =
        get("tv/$tvId/season/$seasonNumber", language)

    /** The external ids (IMDb, TVDB, ...) of a "movie" or "tv" title. */
    suspend fun fetchCredits(type: String, id: Int): HttpResponse =
        get("$type/$id/external_ids", null)

    /** A search page of [type] ("movie" or "tv") for [query], narrowed to [year] through [yearParam] when given. */
    suspend fun searchProgramInDirection(type: String, query: String, language: Language, year: Int?, yearParam: String): HttpResponse =
        get("search/$type", language, mapOf("query" to query, yearParam to year))

    private companion object {
        const val BASE_URL = "https://api.themoviedb.org/3"
    }
}
