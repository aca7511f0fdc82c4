/*
 * Queries TMDB's v3 API in Russian through CachedHttp: findByExternalId maps an ID from another
 * source to a TMDB item, and fetchTitle loads one movie or TV item with translations, alternative
 * titles and external IDs in a single request. Both return the disabled result without a request
 * when the API key is blank. They pass the key in the query string and cache under keys that leave
 * it out. Parse failures are wrapped in ErrorResult, while fetch outcomes pass through.
 */
package app.wikidata

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import app.media.util.parseTmdbDetails
import app.media.util.parseTmdbSearchResult
import app.media2.CachedHttp
import app.media2.CachePolicy
import app.media2.MediaKind
import app.media2.ProviderDefaults
import java.util.concurrent.CancellationException

/**
 * Client for TMDB's v3 REST API (api.themoviedb.org), asking for Russian-language data.
 */
public class TmdbClient(
    private val http: CachedHttp,
    private val apiKeyProvider: RateLimiter?,
) {
    /**
     * Evaluated on each call, so a changed key applies to the next request.
     */
    private val apiKeySource: () -> String = { TmdbV3Api.apiKey.get() }

    /**
     * Look up an item by an ID from the external [source] via TMDB `/find`.
     */
    public suspend fun findByExternalId(
        source: String,
        externalId: String,
    ): ApiResult<TmdbFound> {
        val apiKey = apiKeySource().takeIf { it.isNotBlank() }
            ?: return ProviderDefaults.disabledResult()

        val url = "https://api.themoviedb.org/3/find/$externalId?api_key=$apiKey" +
            "&external_source=$source&language=ru-RU"

        // The source is part of the key, so one ID string looked up under two different sources
        // gets separate entries.
        val cacheKey = "tmdb:find:$source:$externalId"
        // 1209600000 ms caches hits for fourteen days, while 86400000 ms caches misses for one
        // day.
        val result = http.fetch(
            name = TAG,
            url = url,
            limiter = apiKeyProvider,
            policy = CachePolicy(
                ttlMs = 1209600000L,
                negativeTtlMs = 86400000L,
                key = cacheKey,
            ),
        )

        return when (result) {
            is ApiResponse -> try {
                val found = result.data.parseTmdbSearchResult()
                // A response that parses to no match is Empty rather than an error.
                if (found != null) ApiResponse(found) else Empty
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    public suspend fun fetchTitle(
        kind: MediaKind,
        tmdbId: Int,
    ): ApiResult<TmdbTitles> {
        val apiKey = apiKeySource().takeIf { it.isNotBlank() }
            ?: return ProviderDefaults.disabledResult()

        val url = "https://api.themoviedb.org/3/${kind.path}/$tmdbId?api_key=$apiKey" +
            "&language=ru-RU&append_to_response=translations,alternative_titles,external_ids"

        // kind.path is part of the cache key because a movie and a TV show may share the same
        // numeric ID.
        val cacheKey = "tmdb:titles:${kind.path}:$tmdbId"
        val result = http.fetch(
            name = TAG,
            url = url,
            limiter = apiKeyProvider,
            policy = CachePolicy(
                ttlMs = 1209600000L,
                negativeTtlMs = 86400000L,
                key = cacheKey,
            ),
        )

        return when (result) {
            is ApiResponse -> try {
                // Unlike the other methods, a parsed body is never downgraded to Empty here; only
                // a parse that throws yields ErrorResult.
                ApiResponse(parseTmdbDetails(result.data, kind))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    private companion object {
        const val TAG = "TMDB"
    }
}
