package app.player3;

/**
 * Holds position, buffered and duration as observable longs, all starting at 0, and exposes the
 * first two as providers.
 */
public final class PlaybackStateTracker {
    public final o1.l1_2 positionState = new o1.l1_2(0L);
    public final o1.l1_2 bufferedState = new o1.l1_2(0L);
    public final o1.l1_2 durationState = new o1.l1_2(0L);
    public final PositionSource positionProvider = new PositionSource(this, 0);
    public final PositionSource bufferedProvider = new PositionSource(this, 1);

    public final void update(e6.p1_2 audioPlayer) {
        this.positionState.i(audioPlayer.U0());
        this.bufferedState.i(audioPlayer.h0());
        // A non-positive duration, as reported while the length is unknown, is skipped so the last
        // known duration is kept instead of being reset.
        Number duration = Long.valueOf(audioPlayer.getDuration());
        if (duration.longValue() <= 0) {
            duration = null;
        }
        if (duration != null) {
            this.durationState.i(duration.longValue());
        }
    }
}
