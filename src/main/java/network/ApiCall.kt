package network

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import io.ktor.client.statement.HttpResponse
import java.io.IOException
import java.util.concurrent.CancellationException

/** A call to [service] that answered with HTTP [status]. */
class ApiCallException(val service: String, val status: Int) : IOException("$service HTTP $status")

/**
 * Runs one request to [service] and sorts its answer: a 2xx response is [ApiResponse]; a 404 is
 * [Missing] when [notFoundIsMissing] is set and [Empty] otherwise; 429 and 5xx answers and I/O
 * failures are retryable [ErrorResult]s, every other status a final one. Cancellation propagates.
 */
suspend fun apiCall(
    service: String,
    notFoundIsMissing: Boolean,
    request: suspend () -> HttpResponse,
): ApiResult<HttpResponse> = try {
    val response = request()
    val code = response.status.value
    when {
        code in 200..299 -> ApiResponse(response)
        code == 404 -> if (notFoundIsMissing) Missing else Empty
        else -> ErrorResult(ApiCallException(service, code), retryable = code == 429 || code >= 500)
    }
} catch (e: CancellationException) {
    throw e
} catch (e: IOException) {
    ErrorResult(e, retryable = true)
} catch (e: Exception) {
    ErrorResult(e, retryable = false)
}

/** The data of an [ApiResponse] passed through [transform]; other outcomes unchanged. */
inline fun <T, R> ApiResult<T>.map(transform: (T) -> R): ApiResult<R> = when (this) {
    is ApiResponse -> ApiResponse(transform(data))
    is Empty -> Empty
    is Missing -> Missing
    is ErrorResult -> this
}
