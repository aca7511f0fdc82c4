/*
 * Pairs a provider with its latency in milliseconds and its reachability; toString labels it
 * AiProviderLatency.
 */
package ai.provider

data class ProviderLatency(
    val provider: AnimeEntry,
    val latencyMs: Long,
    val reachable: Boolean,
) {
    override fun toString(): String =
        "AiProviderLatency(provider=$provider, latencyMs=$latencyMs, reachable=$reachable)"
}
