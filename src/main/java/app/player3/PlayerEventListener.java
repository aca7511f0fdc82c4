package app.player3;

import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity;

import e6.n1_2;
import e6.y0_2;

public final class PlayerEventListener implements n1_2 {
    public final DownloadedPlayerActivity activity;

    public PlayerEventListener(DownloadedPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Reacts only when there is a new media item; a null item, meaning the playlist ended or was
     * cleared, is ignored.
     */
    @Override
    public final void i(int code, y0_2 item) {
        if (item != null) {
            DownloadedPlayerLauncher companion = DownloadedPlayerActivity.Companion;
            activity.onMediaItemChanged();
        }
    }
}
