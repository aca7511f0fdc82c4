/*
 * Action that plays a light haptic on the view and then asks the PullRefreshState to animate into
 * refreshing. Both mode values do exactly the same thing.
 */
package ui2;

import android.view.View;

import app.text.ThemeMode;

import app.haptics.HapticFeedback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetLightStyleAction implements Function0 {
    public final int mode;
    public final View view;
    /**
     * Refresh state whose animateToRefreshing is called after the haptic.
     */
    public final PullRefreshState owner;

    public SetLightStyleAction(View view, PullRefreshState this_rememberPullRefreshState, int mode) {
        this.mode = mode;
        this.view = view;
        this.owner = this_rememberPullRefreshState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                View view = this.view;
                // The haptic is performed before the refresh animation is started.
                HapticFeedback.perform(view, ThemeMode.Light);
                this.owner.animateToRefreshing();
                return Unit.INSTANCE;
            default:
                View view2 = this.view;
                HapticFeedback.perform(view2, ThemeMode.Light);
                this.owner.animateToRefreshing();
                return Unit.INSTANCE;
        }
    }
}
