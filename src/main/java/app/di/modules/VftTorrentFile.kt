/*
 * One torrent file, with episode numbers parsed from its path.
 */
package app.di.modules

data class VftTorrentFile(
    val index: Int,
    val path: String,
    val name: String,
    val sizeBytes: Long,
    val isVideo: Boolean,
    val season: Int?,
    val episode: Int?
)
