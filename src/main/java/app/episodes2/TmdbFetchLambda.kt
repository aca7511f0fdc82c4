/*
 * Two helpers load show data: one defers to the gateway's auth repository, the other sends a GET
 * to the TMDB v3 API through the repository's HTTP client.
 */
package app.episodes2

import app.tmdb.TmdbRepository
import http.HttpVerb
import http.UrlScheme
import params.addQuery
import paths.appendPath
import request.RequestBuilder
import statement.buildCall

suspend fun fetchShowFromGateway(
    gateway: MediaGateway,
    source: ShowSource,
    tmdbId: Int
): Any? {
    return gateway.authRepository.loadShow(source, tmdbId)
}

suspend fun fetchTmdbPath(
    tmdbRepository: TmdbRepository,
    path: String,
    tmdbId: Int
): Any? {
    val request = RequestBuilder().apply {
        url.setScheme(UrlScheme.HTTPS)
        url.host = "api.themoviedb.org"
        // The segments join in order, so path "tv" with id 1399 gives /3/tv/1399.
        url.appendPath("3", path, tmdbId.toString())
        addQuery("api_key", "")
    }
    return buildCall(request, HttpVerb.GET, request, tmdbRepository.client).execute()
}
