/*
 * Replays a UiHelpers.SettingsSection call with a captured enabled flag, modifier, label and item
 * list. The list reference is forwarded as it is, so later changes to that list show up on the
 * next invoke.
 */
package app.carousel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.util.UiHelpers;

public final class EditLambda implements Function2 {
    public final boolean enabled;
    public final e2.o_2 modifier;
    public final String label;
    public final List items;
    public final int flags;
    public final int defaultFlags;

    public EditLambda(boolean enabled, e2.o_2 modifier, String label, List items, int flags, int defaultFlags) {
        this.enabled = enabled;
        this.modifier = modifier;
        this.label = label;
        this.items = items;
        this.flags = flags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // The two ints travel differently: flags is OR-ed with 1 and passed through B, while
        // defaultFlags goes through untouched as the last argument.
        int changed = o1.h_2.B(this.flags | 1);
        UiHelpers.SettingsSection(this.enabled, this.modifier, this.label, this.items, composer, changed, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
