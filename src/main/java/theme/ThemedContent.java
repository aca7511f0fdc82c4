/*
 * A composable lambda with two modes, fixed by which constructor was used. Kind 0 provides a
 * TextFieldState and an enabled flag as composition locals, then renders the payload content
 * inside them through a ComposableSlot of kind 0. Kind 1 draws an AnimeComponents title row from a
 * string, a modifier and the flag. Both modes share the untyped value and payload fields, so
 * invoke casts them according to kind.
 */
package theme;

import composables.ComposableContent;
import composables.ComposableLambdas;

import app.home.AnimeComponents;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import material.TextFieldState;
import material.TextFieldStateLocal;

import runtime.Composer;
import runtime.ComposerKt;
import runtime.ProvidedValue;

import ui.UiModifier;

public final class ThemedContent implements Function2 {
    public final int kind;
    public final Object value;
    public final boolean flag;
    public final Object payload;

    /**
     * Kind 0 constructor: value must be the TextFieldState and payload the content to show under
     * the provided locals.
     */
    public ThemedContent(TextFieldState value, boolean flag, ComposableContent payload) {
        kind = 0;
        this.value = value;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int iIntValue = ((Integer) obj2).intValue();
                int i2 = iIntValue & 3;
                if (composer.shouldExecute(iIntValue & 1, i2 != 2)) {
                    // Both locals are provided together, so the wrapped slot and anything it
                    // composes read this state and flag. The slot is wrapped by
                    // ComposableLambdas.create under a fixed key and composed with flags 48.
                    ComposerKt.provideLocals(new ProvidedValue[]{TextFieldStateLocal.key.provides((TextFieldState) this.value), LoadingDefaults.enabledLocal.provides(this.flag)}, ComposableLambdas.create(418820868, new ComposableSlot((ComposableContent) this.payload, 0, (byte) 0), composer), composer, 48);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The title row receives changedFlags(1), the modifier, the title string, the
                // composer and the flag, in that order.
                AnimeComponents.titleRow(ComposerKt.changedFlags(1), (UiModifier) this.payload, (String) this.value, composer2, this.flag);
                return Unit.INSTANCE;
        }
    }

    /**
     * Kind 1 constructor: value holds the title string and payload the modifier; i is not stored.
     */
    public ThemedContent(boolean flag, String value, UiModifier payload, int i) {
        kind = 1;
        this.flag = flag;
        this.value = value;
        this.payload = payload;
    }
}
