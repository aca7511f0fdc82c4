/*
 * Counts failures per source id and, once the count reaches three, records that time;
 * isCoolingDown then reports true for 900,000 ms (15 minutes) and lifts the cooldown itself on the
 * first check after that.
 */
package app.recommend

import java.util.concurrent.ConcurrentHashMap

/** Tracks per-source failure counts and cooldown state. */
class RequestCooldown {
    private val maxFailures: Int = 3
    private val cooldownMs: Long = 900_000L
    private val clock: () -> Long = { System.currentTimeMillis() }
    private val failureCounts = ConcurrentHashMap<String, Int>()
    private val lastFailureTime = ConcurrentHashMap<String, Long>()

    fun isCoolingDown(sourceId: String): Boolean {
        val lastFailure = lastFailureTime[sourceId] ?: return false
        val inCooldown = clock() - lastFailure < cooldownMs
        if (!inCooldown) resetAfterCooldown(sourceId)
        return inCooldown
    }

    /** Counts a failure of [sourceId]; reaching [maxFailures] starts its cooldown. */
    fun recordFailure(sourceId: String) {
        val count = (failureCounts[sourceId] ?: 0) + 1
        failureCounts[sourceId] = count
        if (count >= maxFailures) lastFailureTime[sourceId] = clock()
    }

    private fun resetAfterCooldown(sourceId: String) {
        lastFailureTime.remove(sourceId)
        // Leaving the count one below the limit means one more failure restarts the cooldown at
        // once: 2 + 1 reaches 3.
        failureCounts[sourceId] = maxFailures - 1
    }
}
