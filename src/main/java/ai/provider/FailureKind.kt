package ai.provider

/**
 * Sorts a failed AI request for its callers: 0 when no provider is connected, 1 when the provider rate-limited it
 * ([ApiException.RateLimit], HTTP 429), 2 for any other failure.
 */
fun failureKind(error: Throwable): Int = when {
    error is NoProviderException -> 0
    error is ApiException.RateLimit -> 1
    else -> 2
}
