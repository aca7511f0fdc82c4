package app.helpers

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.media2.HttpStatusException
import app.recommend.ContentType
import app.recommend.Quota
import com.example.myapplication.domain.recommendations.RecommendationItem
import io.ktor.client.statement.HttpResponse
import java.util.concurrent.CancellationException

/** Request and result steps shared by the repositories' remote calls. */
object ButtonComposable {

    /**
     * Runs [block] for the source [name] and sorts its response by status: 2xx is the data, 404
     * is [Missing] when [missingIsUnavailable] is set and [Empty] otherwise, 429 and 5xx are
     * retryable errors, other statuses are not. A thrown exception is a retryable error;
     * cancellation is rethrown.
     */
    suspend fun <T> runRequest(name: String, missingIsUnavailable: Boolean, block: suspend () -> T): ApiResult<T> = try {
        val response = block()
        val code = (response as? HttpResponse)?.status?.value ?: 200
        when {
            code in 200..299 -> ApiResponse(response)
            code == 404 -> if (missingIsUnavailable) Missing else Empty
            else -> ErrorResult(HttpStatusException(name, code), retryable = code == 429 || code >= 500)
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        ErrorResult(e, retryable = true)
    }

    /**
     * Maps the data of a successful [result] with [mapper]; a mapper that answers an [ApiResult]
     * decides the outcome itself. A failing mapper gives a non-retryable error; the other
     * outcomes pass through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T, R> handleResult(result: ApiResult<T>, mapper: suspend (T) -> Any?): ApiResult<R> = when (result) {
        is ApiResponse -> try {
            when (val mapped = mapper(result.data)) {
                is ApiResult<*> -> mapped as ApiResult<R>
                else -> ApiResponse(mapped as R)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            ErrorResult(e, retryable = false)
        }
        is Empty -> Empty
        is Missing -> Missing
        is ErrorResult -> result
    }

    /** The feed's items: at most the [quota] of each type, taken in turn (anime, movie, series, anime ...) from [grouped]. */
    fun interleaveByQuota(grouped: Map<ContentType, List<RecommendationItem>>, quota: Quota): List<RecommendationItem> {
        val lists = ContentType.entries.map { grouped[it].orEmpty().take(quota.quotaFor(it)) }
        return (0 until (lists.maxOfOrNull { it.size } ?: 0)).flatMap { i -> lists.mapNotNull { it.getOrNull(i) } }
    }
}
