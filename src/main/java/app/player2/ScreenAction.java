/*
 * A two-argument function with two variants chosen by which constructor built it. Index 0 calls
 * PlayerScreenKt.ProgressSlider with a sections list. Index 1 calls SpeedMenu.showSpeedMenu with a
 * PlaybackController. Both keep their extra argument in the untyped closure field and cast it back
 * in invoke, so the constructor fixes which cast is valid.
 */
package app.player2;

import app.player3.SpeedMenu;
import app.ui.PlaybackController;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenAction implements Function2 {
    public final int index;
    public final float screenHeight;
    public final boolean done;
    public final Function1 onChange;
    public final Function0 onClick;
    public final Object closure;
    public final int flags;

    /**
     * Sets index 0 and stores the sections list as the closure, for ProgressSlider.
     */
    public ScreenAction(float screenHeight, boolean done, Function1 onChange, Function0 onClick, List sections, int flags) {
        this.index = 0;
        this.screenHeight = screenHeight;
        this.done = done;
        this.onChange = onChange;
        this.onClick = onClick;
        this.closure = sections;
        this.flags = flags;
    }

    /**
     * Sets index 1 and stores the controller as the closure. The remaining parameters go by
     * position into screenHeight, done, onChange and onClick, whatever their names here.
     */
    public ScreenAction(PlaybackController playback, float maxBatchSize, boolean isLoading, Function1 onComplete, Function0 onTokenExpired, int flags) {
        this.index = 1;
        this.closure = playback;
        this.screenHeight = maxBatchSize;
        this.done = isLoading;
        this.onChange = onComplete;
        this.onClick = onTokenExpired;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        switch (this.index) {
            case 0: {
                // Both branches set the lowest flag bit and pass the result through o1.h_2.B
                // before the call.
                int flags = 1 | this.flags;
                PlayerScreenKt.ProgressSlider(this.screenHeight, this.done, this.onChange, this.onClick, (List)this.closure, (o1.j0_2) obj1, o1.h_2.B(flags));
                return Unit.INSTANCE;
            }
            // Any index other than 0 takes this branch. The cast succeeds only for objects built
            // with the PlaybackController constructor.
            default: {
                int flags = 1 | this.flags;
                SpeedMenu.showSpeedMenu((PlaybackController)this.closure, this.screenHeight, this.done, this.onChange, this.onClick, (o1.j0_2)obj1, o1.h_2.B(flags));
                return Unit.INSTANCE;
            }
        }
    }
}
