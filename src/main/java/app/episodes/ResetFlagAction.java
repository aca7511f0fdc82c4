/*
 * Opens the player once from a click. If the open flag is false, the action clears the stored play
 * error, sets the flag to true and calls setState(false) on the controller. While the player is
 * already open it does nothing.
 */
package app.episodes;

import app.ui.PlaybackController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import o1.MutableState2;

public final class ResetFlagAction implements Function0 {
    public final int $r8$classId;
    public final PlaybackController $m;
    public final MutableState2 $openPlayer;
    public final MutableState2 $playError;

    public ResetFlagAction(PlaybackController playbackController, MutableState2 openPlayer, MutableState2 playError, int i) {
        this.$r8$classId = i;
        this.$m = playbackController;
        this.$openPlayer = openPlayer;
        this.$playError = playError;
    }

    @Override
    public final Object invoke() {
        // Both branches run the same steps, so the classId does not change the behaviour.
        switch (this.$r8$classId) {
            case 0:
                {
                    MutableState2 openPlayer = this.$openPlayer;
                    // The guard stops repeated clicks from clearing the error or calling the
                    // controller again while already open.
                    if (!(Boolean) openPlayer.getValue()) {
                        // The old error is cleared before the player opens, so an earlier failure
                        // does not show on the new attempt.
                        this.$playError.setValue(null);
                        openPlayer.setValue(Boolean.TRUE);
                        Boolean hidden = Boolean.FALSE;
                        this.$m.setState(hidden);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    MutableState2 openPlayer = this.$openPlayer;
                    if (!(Boolean) openPlayer.getValue()) {
                        this.$playError.setValue(null);
                        openPlayer.setValue(Boolean.TRUE);
                        Boolean hidden = Boolean.FALSE;
                        this.$m.setState(hidden);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
