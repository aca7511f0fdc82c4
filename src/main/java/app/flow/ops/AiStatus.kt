package app.flow.ops

/** Whether AI page translation may run, and if not, why. */
sealed interface AiStatus {
    data object AiAvailable : AiStatus

    data class AiUnavailable(val reason: AiUnavailableReason) : AiStatus
}

/** Why [AiAvailabilityGate] reports AI as unavailable. */
enum class AiUnavailableReason {
    UNOFFICIAL_BUILD,
    NO_AI_KEY,
}
