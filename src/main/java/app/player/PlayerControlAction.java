package app.player;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Player button actions selected by kind; cases 0 and 4 both toggle play and pause.
 */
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
        switch (i) {
            case 0: {
                e6.g_2 player = (e6.g_2) exoPlayer;
                // Toggles play and pause.
                if (player.n0()) {
                    player.a0(false);
                } else {
                    player.a0(true);
                }
                return Unit.INSTANCE;
            }
            case 1:
                ((e6.g_2) exoPlayer).F();
                return Unit.INSTANCE;
            case 2:
                ((e6.g_2) exoPlayer).j0();
                return Unit.INSTANCE;
            // Moves position, then always resumes playback.
            case 3: {
                e6.g_2 player = (e6.g_2) exoPlayer;
                player.F();
                player.a0(true);
                return Unit.INSTANCE;
            }
            case 4: {
                e6.g_2 player = (e6.g_2) exoPlayer;
                if (player.n0()) {
                    player.a0(false);
                } else {
                    player.a0(true);
                }
                return Unit.INSTANCE;
            }
            // Any kind from 5 upward does this move and then resumes playback.
            default: {
                e6.g_2 player = (e6.g_2) exoPlayer;
                player.j0();
                player.a0(true);
                return Unit.INSTANCE;
            }
        }
    }
}
