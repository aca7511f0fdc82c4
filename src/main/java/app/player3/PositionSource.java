/*
 * Supplies the tracker's position (kind 0) or buffered position (any other kind) as a boxed Long.
 * The value is read from snapshot state at call time, so each call returns whatever the last
 * update stored.
 */
package app.player3;

import kotlin.jvm.functions.Function0;

public final class PositionSource implements Function0 {
    public final int kind;
    public final PlaybackStateTracker tracker;

    public PositionSource(PlaybackStateTracker playbackStateTracker, int kind) {
        this.kind = kind;
        this.tracker = playbackStateTracker;
    }

    @Override
    public final Object invoke() {
        long value;
        switch (this.kind) {
            case 0:
                value = this.tracker.positionState.getLongValue();
                break;
            default:
                value = this.tracker.bufferedState.getLongValue();
                break;
        }
        return Long.valueOf(value);
    }
}
