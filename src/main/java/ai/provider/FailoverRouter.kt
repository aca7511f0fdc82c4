/*
 * Sends an AI request to providers in the order the prober ranks them, and returns the first
 * success paired with the provider that produced it. Both public calls go through tryEachProvider,
 * which collects each failure along the way. If every provider fails, it returns the ApiException
 * with the smallest retryAfter, or else one combined error message.
 */
package ai.provider

class FailoverRouter(
    private val credentialsStore: CredentialsStore,
    private val endpoint: AiEndpoint,
    private val prober: AiProvider,
) {
    suspend fun connect(
        modelName: String,
        systemPrompt: String,
        streaming: Boolean,
    ): Result<ApiResponse> =
        tryEachProvider(streaming = false) { provider, key ->
            endpoint.complete(provider, key, modelName, systemPrompt, streaming)
        }

    suspend fun probe(
        baseUrl: String,
        apiVersion: String,
        model: String,
        systemPrompt: String,
    ): Result<ApiResponse> =
        tryEachProvider(streaming = true) { provider, key ->
            endpoint.describe(provider, key, baseUrl, apiVersion, model, systemPrompt, false)
        }

    private suspend fun tryEachProvider(
        streaming: Boolean,
        call: suspend (AnimeEntry, String) -> Result<String>,
    ): Result<ApiResponse> {
        val providers = prober.rankedProviders(streaming)
        // An empty ranking fails at once with NoProviderException, before any key lookup.
        if (providers.isEmpty()) {
            return Result.failure(NoProviderException(streaming))
        }

        val errors = mutableListOf<String>()
        var firstError: ApiException? = null

        for (provider in providers) {
            // A provider with no stored key is skipped and adds nothing to errors, so if every
            // provider is skipped the final message lists no providers.
            val key = credentialsStore.keyFor(provider) ?: continue
            val result = call(provider, key)
            val e = result.exceptionOrNull()
            if (e == null) {
                return Result.success(ApiResponse(provider = provider, text = result.getOrThrow()))
            }
            errors += "${provider.name}: ${e.message ?: e::class.simpleName}"
            // Keep the ApiException with the smallest retryAfter
            val current = firstError
            // The strict less-than keeps the earlier exception on ties; for example, two failures
            // with retryAfter 30 keep the first.
            if (e is ApiException && (current == null || e.retryAfter < current.retryAfter)) {
                firstError = e
            }
        }

        firstError?.let { return Result.failure(it) }
        return Result.failure(IllegalStateException("All AI providers failed: ${errors.joinToString("; ")}"))
    }
}
