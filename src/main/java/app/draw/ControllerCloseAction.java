/*
 * A zero-argument callback that resets a StreakManager when called and returns Unit. Both branches
 * of the mode switch do the same reset, so the stored mode does not change the effect.
 */
package app.draw;

import app.streak.StreakManager;

import com.example.myapplication.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ControllerCloseAction implements Function0 {
    public final StreakManager streakManager;
    /**
     * The mode is chosen by the caller; ContentSwitchLambda creates this callback with mode 0.
     */
    public final int mSwitchingField;

    public ControllerCloseAction(StreakManager streakManager, int i) {
        this.mSwitchingField = i;
        this.streakManager = streakManager;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mSwitchingField) {
            case 0:
                int i = MainActivity.DEFAULT_VALUE;
                this.streakManager.reset();
                return Unit.INSTANCE;
            default:
                int i2 = MainActivity.DEFAULT_VALUE;
                this.streakManager.reset();
                return Unit.INSTANCE;
        }
    }
}
