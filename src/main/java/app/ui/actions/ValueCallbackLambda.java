/*
 * Defers a call of a Function1 with a constant chosen by type, so one class serves many
 * no-argument callbacks. The constant can be a fixed string, a SaveState, HomeEntry or
 * ControlAction value, null, a boxed 0 or 1, a Boolean, or 0.0f for any type above 18.
 */
package app.ui.actions;

import app.home.HomeEntryFirst;
import app.home.HomeEntrySecond;

import app.player2.ControlAction;

import app.ui.compose.SaveState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueCallbackLambda implements Function0 {
    public final int type;
    /**
     * A raw Function1, so nothing at compile time checks that it accepts the type a branch passes;
     * each type must be paired with a callback that expects that constant.
     */
    public final Function1 callback;

    public ValueCallbackLambda(int n, Function1 callback) {
        this.type = n;
        this.callback = callback;
    }

    public final Object invoke() {
        switch (this.type) {
            case 0:
                this.callback.invoke("https://app.example/collection");
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(SaveState.Editing);
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(SaveState.Editing);
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke(null);
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke(null);
                return Unit.INSTANCE;
            case 5:
                // The literal is autoboxed to an Integer; types 11 and 12 pass the same values as
                // 5 and 6.
                this.callback.invoke(0);
                return Unit.INSTANCE;
            case 6:
                this.callback.invoke(1);
                return Unit.INSTANCE;
            case 7:
                this.callback.invoke(false);
                return Unit.INSTANCE;
            case 8:
                this.callback.invoke(true);
                return Unit.INSTANCE;
            case 9:
                this.callback.invoke(HomeEntryFirst.INSTANCE);
                return Unit.INSTANCE;
            case 10:
                this.callback.invoke(HomeEntrySecond.INSTANCE);
                return Unit.INSTANCE;
            case 11:
                this.callback.invoke(0);
                return Unit.INSTANCE;
            case 12:
                this.callback.invoke(1);
                return Unit.INSTANCE;
            case 13:
                // Types 13 and 16 both pass CHAPTERS.
                this.callback.invoke(ControlAction.CHAPTERS);
                return Unit.INSTANCE;
            case 14:
                this.callback.invoke(ControlAction.TIMER);
                return Unit.INSTANCE;
            case 15:
                this.callback.invoke(ControlAction.NARRATION);
                return Unit.INSTANCE;
            case 16:
                this.callback.invoke(ControlAction.CHAPTERS);
                return Unit.INSTANCE;
            case 17:
                this.callback.invoke(ControlAction.MORE);
                return Unit.INSTANCE;
            case 18:
                this.callback.invoke(ControlAction.SPEED);
                return Unit.INSTANCE;
            default:
                // This value is a boxed Float, distinct from the Integer 0 that types 5 and 11
                // pass.
                this.callback.invoke(0.0f);
                return Unit.INSTANCE;
        }
    }
}
