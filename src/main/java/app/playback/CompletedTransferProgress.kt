/*
 * Final progress of a finished transfer, plus response code and cancel reason.
 */
package app.playback

internal data class CompletedTransferProgress(
    val progress: TransferProgressSnapshot,
    val responseCode: Int?,
    val cancelReason: String?,
)
