/*
 * Performs one of several actions on a shared PlaybackController, chosen by an action code. Codes
 * 0 and 3 return whether the controller is active and not locked. Codes 1 and 2 set its requested
 * flag to true, and 4 or any other code sets it to false.
 */
package app.animation2;

import app.player.StreamPlayerCompanion;

import app.ui.PlaybackController;

import com.example.myapplication.media.ui.StreamPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StreamPlayerToggle implements Function0 {
    public final int action;
    public final PlaybackController playerState;

    public StreamPlayerToggle(PlaybackController playerState, int action) {
        this.action = action;
        this.playerState = playerState;
    }

    // Even-numbered checks report whether the controller is active and not locked; the others set the request flag.
    @Override
    public final Object invoke() {
        switch (action) {
            case 0:
                // isActive is checked first, so the Boolean lock state is only read and unboxed
                // when the controller is active.
                return this.playerState.isActive() && !((Boolean) this.playerState.lockedState.getValue()).booleanValue();
            case 1:
                StreamPlayerCompanion unused = StreamPlayerActivity.Companion;
                this.playerState.setRequested(Boolean.TRUE);
                return Unit.INSTANCE;
            case 2:
                StreamPlayerCompanion unused2 = StreamPlayerActivity.Companion;
                this.playerState.setRequested(Boolean.TRUE);
                return Unit.INSTANCE;
            case 3:
                return this.playerState.isActive() && !((Boolean) this.playerState.lockedState.getValue()).booleanValue();
            case 4:
                this.playerState.setRequested(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.playerState.setRequested(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
