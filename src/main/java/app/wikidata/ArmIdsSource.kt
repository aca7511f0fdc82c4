package app.wikidata

import java.util.concurrent.CancellationException

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import app.media2.CachePolicy
import app.media2.CachedHttp
import json.JsonIds

/**
 * ARM cross-ID lookup: one known id of a title, taken from [ArmSource],
 * to the ids of the same title in the other sources.
 */
class ArmIdsSource(
    private val http: CachedHttp,
    private val cache: RateLimiter?,
) {
    private companion object {
        const val DAY = 86_400_000L

        /** Cross ids of a title are kept for 14 days. */
        const val IDS_TTL = 14 * DAY
    }

    /**
     * Blank or whitespace-only ids give Empty without a request; the id is trimmed before use in
     * the URL and cache key.
     */
    suspend fun lookupArm(source: ArmSource, id: String): ApiResult<CrossIds> {
        val key = id.trim()
        if (key.isEmpty()) return Empty
        // The cache key joins source key and trimmed id, so the same id under another source is
        // cached apart.
        val result = http.fetch(
            name = "ARM",
            url = "https://arm.haglund.dev/api/v2/ids?source=${source.key}&id=$key",
            limiter = cache,
            policy = CachePolicy("arm:${source.key}:$key", IDS_TTL, DAY),
        )
        return when (result) {
            is ApiResponse -> try {
                // A null parse result means no ids were found and maps to Empty, not an error.
                val ids = JsonIds.parseCrossIds(result.data)
                (if (ids != null) ApiResponse(ids) else Empty)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other parse failure becomes an ErrorResult with false as its flag.
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is ErrorResult -> result
            is Missing -> Missing
        }
    }
}
