/*
 * A resolved torrent link whose bitrate and total seconds default to null.
 */
package app.audiobooks.providers

data class TorrentRelease(
    val link: app.audiobooks.providers.Labeled,
    val kbps: Int? = null,
    val totalSec: Long? = null,
)
