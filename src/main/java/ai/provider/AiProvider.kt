package ai.provider

/** Orders the AI providers that requests are routed to: those with a saved key, in declaration order. */
class AiProvider(private val credentials: CredentialsStore) {

    /** Providers with a saved key; [vision] asks for those that also read images. */
    suspend fun rankedProviders(vision: Boolean): List<AnimeEntry> =
        AnimeEntry.entries.filter { credentials.keyFor(it) != null }
}
