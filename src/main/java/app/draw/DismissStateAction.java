/*
 * A callback for the update dialog that marks the dialog as hidden through a MutableState and then
 * starts an update check on AppUpdater, returning Unit.
 */
package app.draw;

import app.update.AppUpdater;

import com.example.myapplication.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

public final class DismissStateAction implements Function0 {
    public final MutableState visibleState;
    public final AppUpdater appUpdater;
    public final int mSwitchingField;

    public DismissStateAction(AppUpdater appUpdater, MutableState mutableState2, int i) {
        this.mSwitchingField = i;
        this.appUpdater = appUpdater;
        this.visibleState = mutableState2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches do the same work; ContentSwitchLambda builds this callback with mode 0.
        switch (this.mSwitchingField) {
            case 0:
                int i = MainActivity.DEFAULT_VALUE;
                // The visibility write comes first, so the dialog is already marked hidden even if
                // triggerCheck throws.
                this.visibleState.setValue(Boolean.FALSE);
                this.appUpdater.triggerCheck();
                return Unit.INSTANCE;
            default:
                int i2 = MainActivity.DEFAULT_VALUE;
                this.visibleState.setValue(Boolean.FALSE);
                this.appUpdater.triggerCheck();
                return Unit.INSTANCE;
        }
    }
}
