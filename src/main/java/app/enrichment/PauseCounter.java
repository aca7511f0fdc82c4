/*
 * Shared state for PauseToken: close decrements pauseCount while holding lock and runs onResume
 * once the count reaches zero.
 */
package app.enrichment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PauseCounter {

    public int pauseCount;
    public final Function0<Unit> onPause;
    public final Function0<Unit> onResume;
    public final Object lock;

    public PauseCounter(Function0<Unit> onPause, Function0<Unit> onResume) {
        this.onPause = onPause;
        this.onResume = onResume;
        this.lock = new Object();
    }
}
