package ai.provider

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Orders the AI providers that requests are routed to. Each provider with a saved key is tested with a one-word
 * request; those that answered come first, the quickest first, then those that did not. The order is kept
 * ([RankedCache]) until the set of providers with a key changes or it is [MAX_AGE_MS] old.
 */
class AiProvider(
    private val credentials: CredentialsStore,
    private val endpoint: AiEndpoint = AiEndpoint(),
) {
    @Volatile
    private var cache: RankedCache? = null

    /** Providers with a saved key, best first; [vision] asks for those that also read images (all four do). */
    suspend fun rankedProviders(vision: Boolean): List<AnimeEntry> {
        val connected = AnimeEntry.entries.filter { credentials.keyFor(it) != null }
        cache?.takeIf { it.connectedKey == connected && System.currentTimeMillis() - it.timestamp < MAX_AGE_MS }
            ?.let { return it.ranked }
        val ranked = coroutineScope { connected.map { async { probe(it) } }.awaitAll() }
            .sortedWith(compareByDescending<ProviderLatency> { it.reachable }.thenBy { it.latencyMs })
            .map { it.provider }
        cache = RankedCache(connected, ranked, System.currentTimeMillis())
        return ranked
    }

    private suspend fun probe(provider: AnimeEntry): ProviderLatency {
        val key = credentials.keyFor(provider) ?: return ProviderLatency(provider, Long.MAX_VALUE, false)
        val start = System.nanoTime()
        val reachable = endpoint.resolve(provider, key).isSuccess
        return ProviderLatency(provider, (System.nanoTime() - start) / 1_000_000, reachable)
    }

    private companion object {
        const val MAX_AGE_MS = 10 * 60 * 1000L
    }
}
