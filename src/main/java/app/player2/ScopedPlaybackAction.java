/*
 * Wraps a dialog hide or show as a no-argument callback tied to a coroutine scope. Kind 0 calls
 * PlayerScreenKt.hideDialog and every other kind calls showDialog, each with the same scope, state
 * and DialogAnimation controller. Unit is returned after either call completes.
 */
package app.player2;

import app.ui.DialogAnimation;
import runtime.MutableState2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class ScopedPlaybackAction implements Function0 {

    public final int kind;
    public final DialogAnimation controller;
    public final CoroutineScope scope;
    public final MutableState2 state;
    public ScopedPlaybackAction(CoroutineScope scope, MutableState2 state, DialogAnimation controller, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.state = state;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                Unit unit = Unit.INSTANCE;
                PlayerScreenKt.hideDialog(scope, state, controller);
                return unit;
            default:
                Unit unit2 = Unit.INSTANCE;
                PlayerScreenKt.showDialog(scope, state, controller);
                return unit2;
        }
    }
}
