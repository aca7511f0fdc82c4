/*
 * Recurring per-frame step that advances an AnimationDriver and smooths its frame time through
 * MeasureCache.offsetA. Once the driver is finished, tick returns true on every later call without
 * touching the driver.
 */
package app.session;

import callbacks.RecurringTask;

public final class FrameUpdateTask implements RecurringTask {
    public final AnimationDriver playback;
    public final MeasureCache cache;

    public FrameUpdateTask(AnimationDriver playback, MeasureCache cache) {
        this.playback = playback;
        this.cache = cache;
    }

    @Override
    public boolean tick() {
        AnimationDriver playback = this.playback;
        if (playback.finished) {
            return true;
        }

        playback.update();

        // offsetA keeps a running average. With frameTime 16 and offsetA 40, scaleOffset gives
        // 40/4*3 + 16/4 = 34. When offsetA is 0, the raw frame time is taken as is.
        long smoothed = cache.offsetA = MeasureCache.scaleOffset(playback.frameTime, cache.offsetA);

        boolean offsetChanged = playback.advance(playback.target, smoothed + cache.offsetB);
        // The driver counts as finished as soon as advance reports no change, so the next tick
        // returns true at once.
        playback.finished = !offsetChanged;

        return playback.finished;
    }
}
