/*
 * A Function2 callback that writes its first argument, a Float, into one of the owner preview's
 * float states chosen by kind, and then returns Unit.
 */
package app.nav.transition;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ValueSetterAction implements Function2 {
    public final int kind;
    public final PredictiveBackPreview owner;

    public ValueSetterAction(PredictiveBackPreview owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final java.lang.Object invoke(java.lang.Object value, java.lang.Object extra) {
        int kind = this.kind;
        float floatValue = (Float) value;
        ((Float) extra).getClass();
        // Kind 0 sets the release fade (backProgress); any other kind the swipe progress (swipeOffsetX).
        switch (kind) {
            case 0:
                this.owner.getBackProgress().setFloatValue(floatValue);
                return Unit.INSTANCE;
            default:
                this.owner.getSwipeOffsetX().setFloatValue(floatValue);
                return Unit.INSTANCE;
        }
    }
}
