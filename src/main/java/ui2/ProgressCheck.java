/*
 * Boolean supplier over the refresh view model and the pull state, whose test depends on mode.
 */
package ui2;

import kotlin.jvm.functions.Function0;

public final class ProgressCheck implements Function0 {
    public final int mode;
    public final RefreshViewModel data;
    public final PullRefreshState owner;

    public ProgressCheck(RefreshViewModel refreshViewModel, PullRefreshState this_rememberPullRefreshState, int mode) {
        this.mode = mode;
        this.data = refreshViewModel;
        this.owner = this_rememberPullRefreshState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Mode 0 is true while the indicator is visible or the indicator offset is above
                // 0.5.
                return Boolean.valueOf(this.data.isIndicatorVisible() || this.owner.getIndicatorOffset().getFloatValue() > 0.5f);
            default:
                // Other modes are true only while the indicator is visible, pointerY is positive,
                // and the offset is at least 98% of pointerY. For example, a pointerY of 100 needs
                // an offset of 98 or more.
                return Boolean.valueOf(this.data.isIndicatorVisible() && this.owner.getPointerY().getFloatValue() > 0.0f && this.owner.getIndicatorOffset().getFloatValue() >= this.owner.getPointerY().getFloatValue() * 0.98f);
        }
    }
}
