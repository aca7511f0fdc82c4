/*
 * Fetches PoiskKino movie data through CachedHttp, either one movie by Kinopoisk ID or a search
 * list, and turns the JSON into PoiskKinoTitle values. Both methods follow the same path. They
 * read the API key and return early without a request if it is blank. Then they build the URL and
 * a cache key, fetch through the shared limiter with the key sent as an X-API-KEY header, and
 * parse. Parse failures become ErrorResult, while Empty, Missing and ErrorResult from the fetch
 * pass through unchanged.
 */
package app.wikidata

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import app.media2.CachedHttp
import app.media2.CachePolicy
import app.media2.ProviderDefaults
import io.ktor.client.request.header
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.jsonObject
import poiskkino.parseMovie
import poiskkino.parseSearchList

/**
 * PoiskKino REST client (api.poiskkino.dev).
 */
public class PoiskKinoClient(private val http: CachedHttp, private val apiKeyProvider: RateLimiter?) {
    /**
     * A lambda, so the key is read again on every call and a key set later takes effect without
     * rebuilding the client.
     */
    private val apiKeySource: () -> String = { PoiskKinoV14Api.apiKey.get() }

    /** Fetch full movie data by its Kinopoisk ID. */
    public suspend fun fetchMovie(kinopoiskId: Int): ApiResult<PoiskKinoTitle> {
        val apiKey = apiKeySource().takeIf { it.isNotBlank() }
            ?: return ProviderDefaults.disabledResult()

        val url = "https://api.poiskkino.dev/v1.4/movie/$kinopoiskId"
        val key = "poiskkino:movie:$kinopoiskId"

        // 604800000 ms keeps a hit for seven days, while 86400000 ms keeps a negative result for
        // one day.
        val result = http.fetch(
            name = TAG,
            url = url,
            limiter = apiKeyProvider,
            policy = CachePolicy(
                ttlMs = 604800000L,
                negativeTtlMs = 86400000L,
                key = key,
            ),
            configure = { header("X-API-KEY", apiKey) },
        )

        return when (result) {
            is ApiResponse -> try {
                val title = ProviderDefaults.json.parseToJsonElement(result.data).jsonObject
                    .parseMovie()
                // A JSON object that parseMovie cannot turn into a title is reported as Empty, not
                // as an error.
                if (title != null) ApiResponse(title) else Empty
            } catch (e: Exception) {
                // Rethrown so coroutine cancellation still propagates instead of being turned into
                // an ErrorResult.
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    /** Search movies by query string; a blank query gives [Empty]. */
    public suspend fun searchMovies(query: String): ApiResult<List<PoiskKinoTitle>> {
        val apiKey = apiKeySource().takeIf { it.isNotBlank() }
            ?: return ProviderDefaults.disabledResult()

        val trimmedQuery = query.trim()
        if (trimmedQuery.isEmpty()) return Empty

        // Form encoding, so "star wars" becomes "star+wars".
        val encodedQuery = URLEncoder.encode(trimmedQuery, "UTF-8")
        val url = "https://api.poiskkino.dev/v1.4/movie/search?page=1&limit=10&query=$encodedQuery"

        // Lowercased, so "Matrix" and "matrix" share one cache entry even though the URL keeps the
        // original case.
        val cacheKey = "poiskkino:search:${trimmedQuery.lowercase()}:0"
        val result = http.fetch(
            name = TAG,
            url = url,
            limiter = apiKeyProvider,
            policy = CachePolicy(
                ttlMs = 604800000L,
                negativeTtlMs = 86400000L,
                key = cacheKey,
            ),
            configure = { header("X-API-KEY", apiKey) },
        )

        return when (result) {
            is ApiResponse -> try {
                val titles = result.data.parseSearchList()
                // An empty hit list maps to Empty, so callers see it the same as no match.
                if (titles.isNotEmpty()) ApiResponse(titles) else Empty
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
        const val TAG = "PoiskKino"
    }
}
