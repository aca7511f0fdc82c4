package playback

import androidx.media3.exoplayer.ExoPlayer

/**
 * An activity that hosts a player screen and takes part in its playback (the picture-in-picture
 * window's buttons): the screen tells it which player plays and how, and clears that when it goes.
 */
interface PlayerHost {
    fun updatePlaybackState(player: ExoPlayer, isPlaying: Boolean, hasPrevious: Boolean, hasNext: Boolean)

    fun clearPlaybackState()
}
