package app.player3;

import android.os.SystemClock;

import o1.h_2;
import o1.l1_2;
import o1.n1_2;

/**
 * Decides whether the player controls should stay visible.
 */
public final class ControlsTimeout {

    public final n1_2 scrubbing;

    public final l1_2 lastTouch;
    public ControlsTimeout() {
        super();
        this.scrubbing = h_2.q(Boolean.FALSE);
        // A starting touch time of 0 means the hold has already expired at launch.
        this.lastTouch = new l1_2(0L);
    }

    // Held while scrubbing or for 180 ms after the last touch.
    public final boolean isControlsHeld() {
        if ((Boolean) scrubbing.getValue()) {
            return true;
        }
        // Uses uptime rather than wall-clock time, so clock changes do not affect the 180 ms
        // window.
        return SystemClock.uptimeMillis() - lastTouch.h() < 180L;
    }

}
