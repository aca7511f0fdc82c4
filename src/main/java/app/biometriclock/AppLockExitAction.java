/*
 * Function0 whose work is chosen by id. Id 0 returns a new LockOverlayManager for the activity.
 * Any other id leaves the lock screen, either by sending the task to the back or by finishing the
 * activity.
 */
package app.biometriclock;

import com.example.myapplication.security.AppLockActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppLockExitAction implements Function0 {
    public final int id;
    public final AppLockActivity activity;

    @Override
    public final Object invoke() {
        int n = this.id;
        AppLockActivity appLockActivity = this.activity;
        switch (n) {
            case 0: {
                return LockOverlayManager.Companion.create(appLockActivity);
            }
            default: 
        }
        // The task goes to the back when getChangeBiometricLock() is null or the overlay manager
        // from getLazyState() reports enabled. The activity is finished only when both checks
        // fail.
        if (appLockActivity.getChangeBiometricLock() == null || ((LockOverlayManager)appLockActivity.getLazyState().getValue()).isEnabled()) {
            appLockActivity.moveTaskToBack(true);
        } else {
            appLockActivity.finish();
        }
        return Unit.INSTANCE;
    }

    public AppLockExitAction(AppLockActivity appLockActivity, int n) {
        this.id = n;
        this.activity = appLockActivity;
    }
}
