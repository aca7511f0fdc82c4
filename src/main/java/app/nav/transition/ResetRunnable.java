/*
 * A Runnable posted after a back commit: mode 0 returns the shared swipe status to Idle, and any
 * other mode does nothing.
 */
package app.nav.transition;

public final class ResetRunnable implements Runnable {
    public final int mode;

    public ResetRunnable(int mode) {
        this.mode = mode;
    }

    public final void run() {
        if (this.mode != 0) {
            return;
        }
        BackSwipeState.stateFlow.setValue(SwipeStatus.Idle);
    }

    private final void doNothing() {
    }
}
