package app.settings.ui

/**
 * Stage of connecting a pasted AI key: Idle until submitted, Detecting and Validating while the
 * provider is worked out and the key is checked, Unrecognized when the input held no key block,
 * Failed when no provider accepted the key.
 */
sealed interface AiConnectStatus {
    data object Idle : AiConnectStatus
    data object Detecting : AiConnectStatus
    data object Validating : AiConnectStatus
    data object Unrecognized : AiConnectStatus
    data object Failed : AiConnectStatus
}
