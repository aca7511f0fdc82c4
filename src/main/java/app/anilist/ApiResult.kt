package app.anilist

/**
 * Outcome of a call to a remote metadata source: [ApiResponse] with the data, [Empty] when the
 * source has nothing for the request, [Missing] when the source reports the item as unavailable,
 * or [ErrorResult] when the call failed.
 */
sealed interface ApiResult<out T> {
    /** The data of an [ApiResponse]; null for every other outcome. */
    fun getOrNull(): T? = (this as? ApiResponse<T>)?.data
}
