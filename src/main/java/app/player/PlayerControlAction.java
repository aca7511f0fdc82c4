/*
 * Maps a numeric action code to a transport command on the captured ExoPlayer and returns Unit, so
 * one class can serve as several button callbacks.
 */
package app.player;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayerControlAction implements Function0 {
    public final int mediaItemCount;
    public final ExoPlayer download;

    public PlayerControlAction(ExoPlayer exoPlayer, int i) {
        this.mediaItemCount = i;
        this.download = exoPlayer;
    }

    @Override
    public final Object invoke() {
        int i = this.mediaItemCount;
        ExoPlayer exoPlayer = this.download;
        // Codes 0 and 4 toggle play and pause. Codes 1 and 2 step to the previous or next item.
        // Code 3 and any other value step and then start playback.
        switch (i) {
            case 0: {
                Player player = exoPlayer;
                // isPlaying is false while paused, buffering or ended, so in those states the
                // toggle sets playWhenReady to true and asks playback to start.
                if (player.isPlaying()) {
                    player.setPlayWhenReady(false);
                } else {
                    player.setPlayWhenReady(true);
                }
                return Unit.INSTANCE;
            }
            case 1:
                exoPlayer.seekToPrevious();
                return Unit.INSTANCE;
            case 2:
                exoPlayer.seekToNext();
                return Unit.INSTANCE;
            case 3: {
                Player player = exoPlayer;
                // Calling setPlayWhenReady after the seek makes a paused player start at the new
                // position.
                player.seekToPrevious();
                player.setPlayWhenReady(true);
                return Unit.INSTANCE;
            }
            case 4: {
                Player player = exoPlayer;
                if (player.isPlaying()) {
                    player.setPlayWhenReady(false);
                } else {
                    player.setPlayWhenReady(true);
                }
                return Unit.INSTANCE;
            }
            default: {
                Player player = exoPlayer;
                player.seekToNext();
                player.setPlayWhenReady(true);
                return Unit.INSTANCE;
            }
        }
    }
}
