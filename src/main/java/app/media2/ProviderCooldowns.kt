package app.media2

import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks per-provider cooldowns, keyed by provider name.
 */
class ProviderCooldowns {
    private val clock: () -> Long = System::currentTimeMillis
    private val cooldowns = ConcurrentHashMap<String, CooldownEntry>()

    /** Returns true if the provider has no cooldown or its cooldown has run out. */
    fun isAvailable(provider: String): Boolean {
        val rec = cooldowns[provider]
        // A missing entry reads as expiry 0, so the provider is available. Availability resumes at
        // the exact expiry millisecond.
        return (rec?.expiresAtMillis ?: 0L) <= clock()
    }

    /** Starts a cooldown for the provider: a timed one, or an indefinite one if [permanent]. */
    fun setCooldown(provider: String, permanent: Boolean) {
        val now = clock()
        // compute runs atomically per key, so concurrent calls keep the later deadline.
        cooldowns.compute(provider) { _, existing ->
            val deadline = if (permanent) Long.MAX_VALUE else now + 30_000L
            // escalate never: the longer one is kept
            if (existing == null || deadline > existing.expiresAtMillis) CooldownEntry(permanent, deadline)
            else existing
        }
    }

    /** Clears a provider's cooldown. */
    fun clearCooldown(provider: String) {
        // This is the only way to end a permanent cooldown, whose deadline is Long.MAX_VALUE.
        cooldowns.remove(provider)
    }

    private data class CooldownEntry(val permanent: Boolean, val expiresAtMillis: Long)

    companion object
}
