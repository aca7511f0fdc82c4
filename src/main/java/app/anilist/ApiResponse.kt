package app.anilist

/**
 * A successful call and the data it returned.
 */
data class ApiResponse<out T>(val data: T) : ApiResult<T>
