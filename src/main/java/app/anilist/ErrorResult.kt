package app.anilist

/**
 * A failed call: the error, and whether trying again later may succeed.
 */
data class ErrorResult(val error: Throwable, val retryable: Boolean) : ApiResult<Nothing>
