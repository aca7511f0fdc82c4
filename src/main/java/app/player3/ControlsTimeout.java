/*
 * Tracks whether the player controls are held, using a scrubbing flag and the time of the last
 * touch, both kept in Compose snapshot state so readers recompose on change.
 */
package app.player3;

import android.os.SystemClock;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotLongStateKt;
import androidx.compose.runtime.SnapshotStateKt;

public final class ControlsTimeout {

    public final MutableState scrubbing;

    /**
     * Must be written in SystemClock.uptimeMillis units. For example, lastTouch 10000 and now
     * 10150 gives 150, which is under 180, so the controls are held; at 10180 they are not.
     */
    public final MutableLongState lastTouch;
    public ControlsTimeout() {
        super();
        this.scrubbing = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        this.lastTouch = SnapshotLongStateKt.mutableLongStateOf(0L);
    }

    // Held while scrubbing or for 180 ms after the last touch.
    public final boolean isControlsHeld() {
        if ((Boolean) scrubbing.getValue()) {
            return true;
        }
        return SystemClock.uptimeMillis() - lastTouch.getLongValue() < 180L;
    }

}
