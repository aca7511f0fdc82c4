/*
 * Reruns a Result-returning suspend block after a pause until it succeeds, fails for another
 * reason, or runs out of attempts.
 */
package app.anilist

import kotlinx.coroutines.delay

// Retries only failures whose message mentions HTTP 429, doubling the delay after each attempt.
suspend fun <T> retryWithBackoff(maxAttempts: Int, initialDelayMs: Long, block: suspend () -> Result<T>): Result<T> {
    var delayMs = initialDelayMs
    // This failure is returned unchanged when maxAttempts is zero or less, because the loop then
    // never runs.
    var last: Result<T> = Result.failure(IllegalStateException("No attempts executed"))
    for (attempt in 1..maxAttempts) {
        last = block()
        val ex = last.exceptionOrNull() ?: return last
        val message = ex.message ?: return last
        val isRateLimited = message.contains("429", ignoreCase = true)
        if (!isRateLimited || attempt == maxAttempts) return last
        delay(delayMs)
        delayMs *= 2
    }
    return last
}
