/*
 * Media3 player listener that tells its DownloadedPlayerActivity whenever playback moves to
 * another media item.
 */
package app.player3;

import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

public final class PlayerEventListener implements Player.Listener {
    public final DownloadedPlayerActivity activity;

    public PlayerEventListener(DownloadedPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onMediaItemTransition(MediaItem item, int code) {
        // A null item is ignored. The transition reason code is not consulted, so automatic
        // advances, repeats, seeks and playlist changes all reach onMediaItemChanged.
        if (item != null) {
            DownloadedPlayerLauncher companion = DownloadedPlayerActivity.Companion;
            activity.onMediaItemChanged();
        }
    }
}
