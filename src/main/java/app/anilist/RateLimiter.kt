/*
 * Throttles suspending callers with a token bucket: each acquire refills tokens from monotonic
 * elapsed time under the mutex, takes the cost if enough is available, and otherwise computes a
 * wait, sleeps outside the lock, then retries.
 */
package app.anilist

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Simple token-bucket rate limiter.
 *
 * @param maxTokens maximum tokens available at once
 * @param refillRate tokens added per second
 */
class RateLimiter(
    private val maxTokens: Double,
    private val refillRate: Double
) {
    private val mutex = Mutex()
    // Internal state — only accessed inside mutex.
    private var tokens = maxTokens
    private var lastRefillNanos = System.nanoTime()

    suspend fun acquire(cost: Double) {
        // Tokens never exceed maxTokens, so a larger cost could never be met and the loop would
        // never end.
        require(cost > 0 && cost <= maxTokens) { "cost must be in (0, maxTokens]" }
        while (true) {
            val waitMs: Long = mutex.withLock {
                val now = System.nanoTime()
                val elapsed = (now - lastRefillNanos) / 1_000_000_000.0
                if (elapsed > 0) {
                    tokens = minOf(maxTokens, tokens + elapsed * refillRate)
                    lastRefillNanos = now
                }
                if (tokens >= cost) {
                    tokens -= cost
                    -1L // sentinel: acquired
                } else {
                    val deficit = cost - tokens
                    // For example, a deficit of 0.5 at refillRate 2 gives 0.25 s, or 250 ms.
                    val waitSec = deficit / refillRate
                    (waitSec * 1000).toLong().coerceIn(1L, 60_000L)
                }
            }
            if (waitMs < 0) return
            // Sleeping after releasing the lock lets other callers proceed, and they may take the
            // refilled tokens first, so the loop re-checks.
            delay(waitMs)
        }
    }
}
