/*
 * Zero-argument callback bound to a DownloadedPlayerActivity whose result depends on variant:
 * variants 0 and 1 close the activity, and any other value reports whether its player is playing.
 */
package app.player3;

import androidx.media3.exoplayer.ExoPlayer;

import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityCallback implements Function0 {
    public final int variant;
    public final DownloadedPlayerActivity activity;

    public ActivityCallback(DownloadedPlayerActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        final int variant = this.variant;
        final DownloadedPlayerActivity activity = this.activity;
        // Variants 0 and 1 run the same steps: they finish the activity and return Unit.
        switch (variant) {
            case 0:
                {
                    DownloadedPlayerLauncher companion = DownloadedPlayerActivity.Companion;
                    activity.finish();
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    DownloadedPlayerLauncher companion = DownloadedPlayerActivity.Companion;
                    activity.finish();
                    return Unit.INSTANCE;
                }
            default:
                {
                    ExoPlayer player = activity.player;
                    // Returns a Boolean rather than Unit; a null player counts as not playing, so
                    // the check needs no player to be set.
                    return player == null ? false : player.isPlaying();
                }
        }
    }
}
