/*
 * Records each provider search result in a JSON file in app storage, keyed by provider id.
 * recordOutcome reads the provider's stored ProviderHealth or a default one, folds in the outcome
 * and writes the entry back inside store.update, while getHealth only reads.
 */
package com.example.myapplication.media.source.movieseries

import android.content.Context
import app.media.ClockFunction
import app.data.JsonFileStore
import app.ops.FoundHosters
import app.ops.MatchOutcome
import app.ops.NoResult
import app.ops.ProviderHealthStore
import java.io.File

/**
 * Keeps per-provider success/failure records and cooldowns in a [JsonFileStore] on disk.
 */
class MovieSeriesSource(
    context: Context,
) : ProviderHealthStore {

    /** Time source used when recording outcomes. */
    val clock: () -> Long = ClockFunction.CLOCK

    val store = JsonFileStore(
        file = File(context.filesDir, "provider_health.json"),
        serializer = ProviderHealth.serializer(),
        tag = "ProviderHealthStore",
    )

    override suspend fun recordOutcome(
        providerId: String,
        outcome: MatchOutcome,
        latencyMs: Long,
    ) {
        store.update { entries ->
            val h = entries[providerId] ?: ProviderHealth()
            // One clock read serves as both the timestamp and the base of any cooldown.
            val now = clock()
            val updated = when (outcome) {
                // A search that answered (hosters or none) resets the failure streak and lifts any cooldown.
                is FoundHosters, NoResult -> {
                    // Weights the old average 4 to 1, so an average of 100 and a latency of 200
                    // give (400 + 200) / 5 = 120; a zero average counts as no sample yet.
                    val newAverage = if (h.averageLatencyMs == 0L) latencyMs
                    else (h.averageLatencyMs * 4 + latencyMs) / 5
                    h.copy(
                        lastSuccessAt = now,
                        consecutiveFailures = 0,
                        averageLatencyMs = newAverage,
                        temporarilyDisabledUntil = null,
                    )
                }
                else -> {
                    val failures = h.consecutiveFailures + 1
                    val cooldown = when {
                        // The third and fourth straight failures set a 10 minute cooldown and the
                        // fifth onward 30 minutes; fewer than three set none.
                        failures >= 5 -> now + 30 * 60_000L
                        failures >= 3 -> now + 10 * 60_000L
                        else -> null
                    }
                    h.copy(
                        lastFailureAt = now,
                        consecutiveFailures = failures,
                        temporarilyDisabledUntil = cooldown,
                    )
                }
            }
            // Only this provider's entry is replaced in the returned map.
            entries + (providerId to updated)
        }
    }

    /**
     * An unknown provider gets a default record.
     */
    override fun getHealth(providerId: String): ProviderHealth {
        return store.get(providerId) ?: ProviderHealth()
    }

    private companion object
}
