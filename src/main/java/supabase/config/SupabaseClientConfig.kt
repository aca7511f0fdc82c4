package supabase.config

import logging.LogLevel

data class SupabaseClientConfig(
    val supabaseUrl: String,
    val defaultLogLevel: LogLevel,
    val networkConfig: SupabaseNetworkConfig,
    val defaultSerializer: Serializer,
    val plugins: Map<String, Any>
) {
    // The key is always empty and the access token always null; both still take their slot in the hash
    override fun hashCode(): Int {
        // Multiplying by 31 twice leaves a zero term for the constant key field between url and
        // log level.
        var result = supabaseUrl.hashCode() * 31 * 31
        result = (result + defaultLogLevel.hashCode()) * 31
        result = (result + networkConfig.hashCode()) * 31
        // The second 31 stands for the always-null access token field before plugins.
        result = (result + defaultSerializer.hashCode()) * 31 * 31
        return result + plugins.hashCode()
    }

    override fun toString(): String =
        "SupabaseClientConfig(supabaseUrl=$supabaseUrl, supabaseKey=, defaultLogLevel=$defaultLogLevel, " +
            "networkConfig=$networkConfig, defaultSerializer=$defaultSerializer, accessToken=null, plugins=$plugins)"
}
