/*
 * Builds an immutable snapshot of the track a media3 Player currently has loaded. toTrackInfo
 * reads the current MediaItem, its metadata and its extras, along with player state such as index,
 * playing flag and speed. withArtworkUri gives a copy that differs only in artwork.
 */
package app.player2

import androidx.media3.common.Player
import media.NarrationId
import media.WorkId

data class PlayingBook(
    val mediaId: String,
    val uri: String,
    val workId: WorkId?,
    val narrationId: NarrationId?,
    val title: String,
    val chapterTitle: String,
    val author: String,
    val narrator: String,
    val artworkUri: String?,
    val durationMs: Long?,
    val trackIndex: Int,
    val isPlaying: Boolean,
    val speed: Float,
) {
    fun withArtworkUri(s: String?) = copy(artworkUri = s)
}

fun Player.toTrackInfo(): PlayingBook? {
    // Returns null when the player has no current item.
    val item = currentMediaItem ?: return null
    val meta = item.mediaMetadata
    val extras = meta.extras
    return PlayingBook(
        mediaId = item.mediaId,
        uri = item.localConfiguration?.uri?.toString() ?: "",
        workId = extras?.getString("workId")?.let { runCatching { WorkId(it) }.getOrNull() },
        narrationId = extras?.getString("narrationId")?.let { runCatching { NarrationId(it) }.getOrNull() },
        title = meta.albumTitle?.toString().orEmpty().ifBlank { meta.title?.toString().orEmpty() },
        chapterTitle = meta.title?.toString().orEmpty(),
        author = extras?.getString("author") ?: meta.artist?.toString().orEmpty(),
        narrator = meta.albumArtist?.toString().orEmpty(),
        artworkUri = meta.artworkUri?.toString(),
        // -9223372036854775807 marks an unknown duration.
        durationMs = duration.takeIf { it != -9223372036854775807L && it > 0L },
        trackIndex = currentMediaItemIndex,
        isPlaying = isPlaying,
        speed = playbackParameters.speed,
    )
}
