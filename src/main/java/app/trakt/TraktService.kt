/*
 * Queries the Trakt HTTPS API for titles related to a show or movie, or for titles matching a TMDB
 * id. Each request runs through apiCall and maps the response into TraktTitle lists. A blank API
 * key returns Empty without touching the network.
 */
package app.trakt

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import network.apiCall
import network.map
import app.anilist.ApiResult
import app.anilist.Empty
import com.phnem.vetro.BuildConfig

class TraktService(
    private val client: HttpClient,
    private val apiKeyProvider: () -> String = { BuildConfig.TRAKT_CLIENT_ID },
) {
    suspend fun fetchRelated(limit: Int, id: String, isShow: Boolean): ApiResult<List<TraktTitle>> {
        // The key provider is called again for the header, so it may be read twice per request.
        if (apiKeyProvider().isBlank()) return Empty
        val path = if (isShow) "shows" else "movies"
        return apiCall("Trakt", true) {
            client.prepareGet {
                url {
                    protocol = URLProtocol.HTTPS
                    host = "api.trakt.tv"
                    appendPathSegments(path, id, "related")
                }
                parameter("limit", limit)
                header("trakt-api-key", apiKeyProvider())
                header("trakt-api-version", "2")
            }.execute()
        }.map { it.toTitles() }
    }

    suspend fun fetchSearch(isShow: Boolean, tmdbId: Int): ApiResult<List<TraktTitle>> {
        if (apiKeyProvider().isBlank()) return Empty
        return apiCall("Trakt", true) {
            val type = if (isShow) "show" else "movie"
            client.prepareGet {
                url {
                    protocol = URLProtocol.HTTPS
                    host = "api.trakt.tv"
                    // For a movie with tmdbId 603 this requests /search/tmdb/603?type=movie.
                    appendPathSegments("search", "tmdb", tmdbId.toString())
                }
                parameter("type", type)
                header("trakt-api-key", apiKeyProvider())
                header("trakt-api-version", "2")
            }.execute()
        }.map { it.toTitles(isShow) }
    }
}
