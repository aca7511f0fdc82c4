package ai.provider

/**
 * A provider answered with an error. [retryAfter] is the wait in seconds the provider asked for;
 * without one it is Long.MAX_VALUE, so a rate limit with a known wait ranks first.
 */
open class ApiException(message: String, val retryAfter: Long = Long.MAX_VALUE) : Exception(message) {

    /** HTTP 429: try again after [retryAfterSeconds]. */
    class RateLimit(val retryAfterSeconds: Long) : ApiException("Rate limited, retry after ${retryAfterSeconds}s", retryAfterSeconds)
}
