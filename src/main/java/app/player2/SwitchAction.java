/*
 * A no-argument action that runs one PlayerViewModel command chosen by index. Indexes 0, 6 and 7
 * toggle play and return togglePlay's result. Index 1 seeks to a pending position, 2 skips
 * forward, 3 and 5 skip back, and 4 cycles the speed. Any other index returns a Triple of the
 * current playback value and whether previous and next chapters exist.
 */
package app.player2;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SwitchAction implements Function0 {

    public final int index;
    public final PlayerViewModel state;

    public SwitchAction(PlayerViewModel state, int index) {
        this.index = index;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return this.state.togglePlay();
            case 1: {
                PlayerViewModel state = this.state;

                // If no seek is pending, getPendingSeekMs gives null, nothing happens, and Unit is
                // still returned.
                Long pendingSeek = state.getPendingSeekMs();
                if (pendingSeek != null) {
                    state.seekTo(pendingSeek);
                }

                return Unit.INSTANCE;
            }
            case 2:
                this.state.skipForward();
                return Unit.INSTANCE;
            case 3:
                this.state.skipBack();
                return Unit.INSTANCE;
            case 4:
                this.state.cycleSpeed();
                return Unit.INSTANCE;
            case 5:
                this.state.skipBack();
                return Unit.INSTANCE;
            case 6:
                return this.state.togglePlay();
            case 7:
                return this.state.togglePlay();
            default: {
                PlayerViewModel state = this.state;
                // Reached for any index outside 0..7. This branch changes nothing and returns a
                // snapshot of playback.current() plus two flags that are true when previousChapter
                // and nextChapter are non-null.
                return new Triple<>(state.playback.current(), state.previousChapter() != null, state.nextChapter() != null);
            }
        }
    }
}
