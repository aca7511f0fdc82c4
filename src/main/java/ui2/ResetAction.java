/*
 * Action on a PullRefreshState chosen by mode. Mode 0 clears the indicatorVisible and refreshing
 * flags in the owner's view model. Any other mode asks the owner to animate into refreshing.
 */
package ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetAction implements Function0 {
    public final int mode;
    public final PullRefreshState owner;

    public ResetAction(PullRefreshState this_rememberPullRefreshState, int mode) {
        this.mode = mode;
        this.owner = this_rememberPullRefreshState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                RefreshViewModel refreshViewModel = this.owner.getViewModel();
                // Both flags are set false, so neither the indicator nor the refreshing state is
                // left on.
                refreshViewModel.getIndicatorVisible().setValue(Boolean.FALSE);
                refreshViewModel.getRefreshing().setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.owner.animateToRefreshing();
                return Unit.INSTANCE;
        }
    }
}
