/*
 * Mirrors a media player's position, buffered position and duration into Compose long states. It
 * also exposes two suppliers that read the position and buffered states back. The states change
 * only when update is called, since nothing here listens to the player.
 */
package app.player3;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.SnapshotLongStateKt;
import androidx.media3.common.Player;

public final class PlaybackStateTracker {
    public final MutableLongState positionState = SnapshotLongStateKt.mutableLongStateOf(0L);
    public final MutableLongState bufferedState = SnapshotLongStateKt.mutableLongStateOf(0L);
    /**
     * Stays 0 until update sees a positive duration.
     */
    public final MutableLongState durationState = SnapshotLongStateKt.mutableLongStateOf(0L);
    public final PositionSource positionProvider = new PositionSource(this, 0);
    public final PositionSource bufferedProvider = new PositionSource(this, 1);

    public final void update(Player audioPlayer) {
        this.positionState.setLongValue(audioPlayer.getCurrentPosition());
        this.bufferedState.setLongValue(audioPlayer.getBufferedPosition());
        Number duration = Long.valueOf(audioPlayer.getDuration());
        // Media3 reports an unknown duration as a negative sentinel, and zero is skipped too, so
        // the last positive duration is kept. For example, a reading of C.TIME_UNSET leaves an
        // earlier 120000 in place.
        if (duration.longValue() <= 0) {
            duration = null;
        }
        if (duration != null) {
            this.durationState.setLongValue(duration.longValue());
        }
    }
}
