package app.ops

import com.example.myapplication.media.source.movieseries.ProviderHealth

/** Per-provider health: the outcome and latency of each search, and the record built from them. */
interface ProviderHealthStore {
    fun getHealth(providerId: String): ProviderHealth

    /** Records [outcome] of a search of [providerId] that took [latencyMs]. */
    suspend fun recordOutcome(providerId: String, outcome: MatchOutcome, latencyMs: Long)
}
