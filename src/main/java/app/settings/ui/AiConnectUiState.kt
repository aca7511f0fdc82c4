package app.settings.ui

/** The input field, whether the key is shown, the current status and the connected credentials. */
data class AiConnectUiState(
    val input: String = "",
    val showKey: Boolean = false,
    val status: AiConnectStatus = AiConnectStatus.Idle,
    val connected: nm.b_2 = om.i_2.h,
) {
    /** True while a connection is being detected or validated. */
    val isStatusFinal: Boolean
        get() = status is AiConnectStatus.Detecting || status is AiConnectStatus.Validating
}
