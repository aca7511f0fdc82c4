package com.example.myapplication.manga.ja

import app.manga.prefetch.MangaSourceId
import kotlinx.serialization.Serializable

/**
 * Request statistics of one Japanese source: counted successes and failures, and in [checkedAt]
 * the smoothed latency in milliseconds of its recent calls (0 before the first call).
 */
@Serializable
data class JaHealth(
    val successes: Int = 0,
    val failures: Int = 0,
    val checkedAt: Long = 0L,
)

/**
 * Returns the statistics with one call of [sourceId] counted: a success or a failure, and its
 * [latency] folded into the smoothed latency (a quarter weight for the new call).
 */
fun Map<String, JaHealth>.mutate(sourceId: MangaSourceId, latency: Long, success: Boolean): Map<String, JaHealth> {
    val old = this[sourceId.value] ?: JaHealth()
    val smoothed = if (old.checkedAt <= 0L) latency else (old.checkedAt * 3 + latency) / 4
    val updated = JaHealth(
        successes = old.successes + if (success) 1 else 0,
        failures = old.failures + if (success) 0 else 1,
        checkedAt = smoothed,
    )
    return this + (sourceId.value to updated)
}
