/*
 * Fires once after a condition has held without a break for a given delay, and re-arms when the
 * condition turns false. The caller supplies the clock on each update call.
 */
package app.playback;

public final class DelayedTrigger {
    public Long firstTrueAtMs;
    public boolean triggered;

    public final boolean update(long nowMs, long delayMs, boolean condition) {
        // Any false reading clears both the start time and the fired flag, so the next true
        // reading restarts the delay.
        if (!condition) {
            firstTrueAtMs = null;
            triggered = false;
            return false;
        }

        Long firstTrue = firstTrueAtMs;
        long started;
        if (firstTrue != null) {
            started = firstTrue;
        } else {
            firstTrueAtMs = nowMs;
            started = nowMs;
        }
        // For example, with delayMs 500 and the first true reading at 1000, a call at 1499 returns
        // false and a call at 1500 returns true. Later calls return false until the condition
        // drops.
        if (!triggered && nowMs - started >= delayMs) {
            triggered = true; // Одноразовый переход по устойчивому условию.
            return true;
        }
        return false;
    }
}
