/*
 * Packs one of two deferred updates into a zero-argument function, chosen by which constructor was
 * used. Kind 0 copies a skip-segment resolution and start position into a PlaybackTarget. Kind 1
 * clears a seek state and then has PlayerControls update the seek position on a player.
 */
package app.player3;

import app.skip.SkipSegmentResolution;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateUpdater implements Function0 {
    /**
     * Set only by the constructors, so value and owner always hold the types that the matching
     * branch casts them to.
     */
    public final int kind;
    public final Object value;
    public final Object owner;
    public final long position;

    public StateUpdater(SkipSegmentResolution skipSegmentResolution, PlaybackTarget playbackTarget, long position) {
        this.kind = 0;
        this.value = skipSegmentResolution;
        this.owner = playbackTarget;
        this.position = position;
    }

    public StateUpdater(long position, e6.p1_2 audioPlayer, o1.e1 seekState) {
        this.kind = 1;
        this.position = position;
        this.owner = audioPlayer;
        this.value = seekState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SkipSegmentResolution skipSegmentResolution = (SkipSegmentResolution) this.value;
                PlaybackTarget playbackTarget = (PlaybackTarget) this.owner;
                // A null resolution, or a position of 0 or less, leaves the earlier field
                // unchanged. For example, position 0 keeps an earlier start position of 45000.
                if (skipSegmentResolution != null) {
                    playbackTarget.media = skipSegmentResolution;
                }
                long position = this.position;
                if (position > 0) {
                    playbackTarget.startPosition = position;
                }
                return Unit.INSTANCE;
            default:
                o1.e1 seekState = (o1.e1) this.value;
                e6.p1_2 audioPlayer = (e6.p1_2) this.owner;
                // The seek state is cleared before the call, so updateSeekPosition starts from an
                // empty state.
                seekState.setValue(null);
                PlayerControls.updateSeekPosition(this.position, audioPlayer, seekState);
                return Unit.INSTANCE;
        }
    }
}
