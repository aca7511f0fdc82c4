/*
 * Fetches one TMDB record for a media kind and id, with images, videos and external ids appended,
 * and parses it with parseTmdbBundle. The request goes through CachedHttp with a three-day cache.
 * Without a non-blank API key, it returns the disabled error before any cache or network access.
 */
package app.media2

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Language
import app.anilist.Missing
import app.anilist.RateLimiter
import java.util.concurrent.CancellationException
import tmdb.parseTmdbBundle

/**
 * TMDB bundle fetch: images, videos, and external IDs, cached for three days.
 * A blank API key disables the provider.
 */
internal class TmdbProvider(
    private val http: CachedHttp,
    private val settings: RateLimiter
) {
    // Supplies the TMDB API key; a blank key disables the provider.
    private val apiKeyProvider: () -> String = { "" }

    suspend fun fetchDetails(
        media: MediaKind,
        id: Int,
        language: Language,
        forceRefresh: Boolean
    ): ApiResult<TmdbEnrichment> {
        val apiKey = apiKeyProvider().takeIf { it.isNotBlank() }
            ?: return ProviderDefaults.disabledResult()
        // Only Language.RU selects Russian; every other language uses "en" with the region
        // "en-US".
        val lang = if (language == Language.RU) "ru" else "en"
        val region = if (lang == "ru") "ru-RU" else "en-US"
        // Images may be in the chosen language, English or untagged ("null"); videos are limited
        // to the first two.
        val url =
            "https://api.themoviedb.org/3/${media.path}/${id}?api_key=${apiKey}&language=${region}" +
                "&append_to_response=images,videos,external_ids" +
                "&include_image_language=${lang},en,null&include_video_language=${lang},en"
        // The key holds lang rather than region. forceRefresh bypasses only the fresh-entry check,
        // so a stale entry can still be returned when the request fails.
        val policy = CachePolicy(
            "tmdb:bundle:${media.path}:${id}:${lang}",
            259200000L
        )

        // a 404 is reported as Missing for this provider
        val result = http.fetch(
            name = "TMDB",
            url = url,
            limiter = settings,
            policy = policy,
            missingIsUnavailable = true,
            forceRefresh = forceRefresh,
        )
        return when (result) {
            is ApiResponse<String> -> try {
                ApiResponse(parseTmdbBundle(result.data))
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Exception) {
                ErrorResult(error, retryable = false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }
}
