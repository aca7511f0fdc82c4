package playback

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession

/**
 * The media session of a player screen's [player], through which the system's media controls
 * reach it; [updateMetadata] names what plays.
 */
class PlayerSession(context: Context, private val player: ExoPlayer) {
    private val session = MediaSession.Builder(context, player)
        .setId("player-" + System.identityHashCode(player))
        .build()

    /** The episode [title] of [seriesTitle], with the title's [artworkUri]. */
    fun updateMetadata(title: String?, seriesTitle: String?, artworkUri: Uri?) {
        player.playlistMetadata = MediaMetadata.Builder()
            .setTitle(title)
            .setAlbumTitle(seriesTitle)
            .setArtworkUri(artworkUri)
            .build()
    }

    fun release() = session.release()
}
