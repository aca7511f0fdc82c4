/*
 * Mirrors two player facts into Compose state: whether playback is running and whether the player
 * is buffering.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import androidx.media3.common.Player;

public final class PlayerStateListener implements Player.Listener {
    public final MutableState versionControlHelper;
    public final MutableState download;

    public PlayerStateListener(MutableState versionControlHelper, MutableState download) {
        this.versionControlHelper = versionControlHelper;
        this.download = download;
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        // isPlaying also turns false while buffering, so a single stall can change both states.
        this.versionControlHelper.setValue(Boolean.valueOf(playing));
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // 2 is Player.STATE_BUFFERING, so ready, idle and ended all write false.
        Boolean buffering = playbackState == 2;
        this.download.setValue(buffering);
    }
}
