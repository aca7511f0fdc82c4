/*
 * Progress snapshot for a list sync: running flag, message, processed and total counts.
 */
package app.rates

data class ExternalListSyncUiState(
    val isRunning: Boolean = false,
    val message: String = "",
    val processed: Int = 0,
    val total: Int = 0,
)
