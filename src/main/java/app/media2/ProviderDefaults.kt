package app.media2

import app.anilist.ErrorResult
import kotlinx.serialization.json.Json

/**
 * Process-wide defaults for the provider layer. [json] is the shared envelope parser.
 */
internal object ProviderDefaults {
    /**
     * Unknown keys are ignored, so extra fields in a response do not fail the parse.
     */
    val json = Json { ignoreUnknownKeys = true }

    fun disabledResult(): ErrorResult = ErrorResult(
        error = IllegalStateException("provider disabled: no API key"),
        retryable = false
    )
}
