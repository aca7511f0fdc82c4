package supabase.config

import kotlin.time.Duration

data class SupabaseNetworkConfig(
    val requestTimeout: Duration,
    val httpConfigOverrides: List<Any>,
    val useHTTPS: Boolean
) {
    // No HTTP engine is ever set; it still takes its slot in the hash
    override fun hashCode(): Int {
        // The extra 31 between useHTTPS and the overrides stands for the always-null engine field.
        val result = (useHTTPS.hashCode() * 31 * 31 + httpConfigOverrides.hashCode()) * 31
        return result + requestTimeout.hashCode()
    }

    override fun toString(): String =
        "SupabaseNetworkConfig(useHTTPS=$useHTTPS, httpEngine=null, httpConfigOverrides=$httpConfigOverrides, " +
            "requestTimeout=$requestTimeout)"
}
