/*
 * Live transfer state: its spec key, request descriptor and byte tracker.
 */
package app.playback

internal data class ActiveTransfer(
    val key: DataSpecKey,
    val descriptor: RequestDescriptor,
    val progress: BitrateTracker,
)
