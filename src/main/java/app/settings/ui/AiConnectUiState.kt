package app.settings.ui

import ai.AiConnectedAccount
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/** The input field, whether the key is shown, the current status and the connected credentials. */
data class AiConnectUiState(
    val input: String = "",
    val showKey: Boolean = false,
    val status: AiConnectStatus = AiConnectStatus.Idle,
    val connected: ImmutableList<AiConnectedAccount> = persistentListOf(),
) {
    /** True while a connection is being detected or validated. */
    val isStatusFinal: Boolean
        get() = status is AiConnectStatus.Detecting || status is AiConnectStatus.Validating
}
