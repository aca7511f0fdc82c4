/*
 * Calls the YouTube Data API to search embeddable videos or to look videos up by id, through the
 * shared cached HTTP client. Each method checks the API key first and returns the disabled result
 * when it is blank. It then builds a URL and a cache key and fetches with a seven-day policy. Each
 * JSON item is parsed with YouTubeVideo.fromItem. Parse failures become an ErrorResult, while
 * Empty, Missing and fetch errors pass through unchanged.
 */
package app.media2

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import app.util.JsonListParser
import com.phnem.vetro.BuildConfig
import java.net.URLEncoder
import java.util.concurrent.CancellationException

class YouTubeApi(
    private val http: CachedHttp,
    private val cache: RateLimiter?,
    private val identity: ClientIdentity,
) {
    /**
     * The key is read again on every call, so a blank build key turns both methods off without
     * sending any request.
     */
    private val apiKeyProvider: () -> String = { BuildConfig.YOUTUBE_API_KEY }

    suspend fun searchVideos(
        query: String,
        maxResults: Int,
        relevanceLanguage: String?,
    ): ApiResult<List<YouTubeVideo>> {
        val key = apiKeyProvider().takeIf { it.isNotBlank() }
            ?: return ProviderDefaults.disabledResult()
        val encodedQuery = URLEncoder.encode(query, "UTF-8")
        // With a null language the parameter is left out entirely instead of being sent empty.
        val languagePart = relevanceLanguage?.let { "&relevanceLanguage=$it" }.orEmpty()
        val url = "https://www.googleapis.com/youtube/v3/search" +
            "?part=snippet&type=video&videoEmbeddable=true" +
            "&maxResults=$maxResults$languagePart" +
            "&q=$encodedQuery&key=$key"
        // The key is built from the raw query and the language, not from the URL, so it never
        // holds the API key or maxResults. For example, query "cats" with no language gives
        // "youtube:search::cats".
        val cacheKey = "youtube:search:${relevanceLanguage.orEmpty()}:$query"
        // cached for 7 days
        val policy = CachePolicy(cacheKey, 604800000L)
        return when (
            val response = http.fetch(
                name = "YouTube",
                url = url,
                limiter = cache,
                policy = policy,
                forceRefresh = false,
            )
        ) {
            is ApiResponse -> try {
                ApiResponse(
                    JsonListParser.parseItems(response.data, YouTubeVideo::fromItem),
                )
            } catch (error: Exception) {
                // Cancellation is rethrown so the calling coroutine still stops.
                if (error is CancellationException) throw error
                ErrorResult(error, false)
            }

            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> response
        }
    }

    suspend fun fetchVideos(ids: List<String>): ApiResult<List<YouTubeVideo>> {
        val key = apiKeyProvider().takeIf { it.isNotBlank() }
            ?: return ProviderDefaults.disabledResult()
        // This check comes after the key check, so with a blank key an empty list still gets the
        // disabled result.
        if (ids.isEmpty()) return Empty
        // Only the first 50 ids go into the request; for example, 60 ids send just the first 50.
        val safeIds = ids.take(50)
        val url = "https://www.googleapis.com/youtube/v3/videos" +
            "?part=snippet,status&id=${safeIds.joinToString(",")}&key=$key"
        // Sorting makes the key independent of id order: ["b","a"] and ["a","b"] both give
        // "youtube:videos:a,b".
        val cacheKey = "youtube:videos:${ids.sorted().joinToString(",")}"
        // cached for 7 days
        val policy = CachePolicy(cacheKey, 604800000L)
        return when (
            val response = http.fetch(
                name = "YouTube",
                url = url,
                limiter = cache,
                policy = policy,
                forceRefresh = false,
            )
        ) {
            is ApiResponse -> try {
                ApiResponse(
                    JsonListParser.parseItems(response.data, YouTubeVideo::fromItem),
                )
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                ErrorResult(error, false)
            }

            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> response
        }
    }

}
