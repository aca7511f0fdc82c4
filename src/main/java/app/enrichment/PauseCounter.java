package app.enrichment;

import app.lambdas.Callback;

/**
 * Shared count of active pauses; every read and write of pauseCount must hold lock.
 */
public final class PauseCounter {

    public int pauseCount;
    public final Callback onPause;
    public final Callback onResume;
    public final Object lock;

    public PauseCounter(Callback onPause, Callback onResume) {
        this.onPause = onPause;
        this.onResume = onResume;
        this.lock = new Object();
    }
}
