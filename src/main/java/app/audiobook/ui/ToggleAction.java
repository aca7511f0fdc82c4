/*
 * Invokes the stored two-argument action with the stored ContinueItem and a Boolean: FALSE when
 * $r8$classId is 0, TRUE for any other id.
 */
package app.audiobook.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.library.ContinueItem;

public final class ToggleAction implements Function0 {
    public final Function2 $action;
    public final ContinueItem $state;
    public final int $r8$classId;

    public ToggleAction(Function2 function2, ContinueItem continueItem, int i) {
        this.$r8$classId = i;
        this.$action = function2;
        this.$state = continueItem;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                this.$action.invoke(this.$state, Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.$action.invoke(this.$state, Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
