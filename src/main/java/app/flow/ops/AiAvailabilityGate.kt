package app.flow.ops

import ai.provider.CredentialsStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AiAvailabilityGate(
    private val officialBuild: TranslateConfig,
    private val credentials: CredentialsStore,
) {
    /** AI availability, re-evaluated whenever the stored API keys change.
     */
    val keyStatusFlow: Flow<AiStatus> =
        credentials.keys.map { status() }

    /** Current availability: unofficial builds and missing API keys make AI unavailable.
     */
    fun status(): AiStatus = when {
        // Build gate first, so unofficial builds report that reason even if keys are present.
        !officialBuild.lazyDeps.value -> AiStatus.AiUnavailable(AiUnavailableReason.UNOFFICIAL_BUILD)
        // Then check key presence.
        credentials.apiKeys().isEmpty() -> AiStatus.AiUnavailable(AiUnavailableReason.NO_AI_KEY)
        else -> AiStatus.AiAvailable
    }
}
