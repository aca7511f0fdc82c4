/*
 * Navigation action on a y8.n instance. Variant 0 calls its b method, and any other variant hands
 * it to AppHelpers.navigateToWelcome; both return Unit.
 */
package app.episodes;

import app.helpers.AppHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CloseAction implements Function0 {
    public final int variant;
    public final y8.n navController;

    public CloseAction(y8.n navController, int variant) {
        this.variant = variant;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.navController.b();
                return Unit.INSTANCE;
            default:
        }
        AppHelpers.navigateToWelcome(this.navController);
        return Unit.INSTANCE;
    }
}
