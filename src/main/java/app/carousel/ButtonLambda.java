/*
 * Holds every argument of a DockButtons.DockButton call and re-issues that call in the
 * constructor's argument order whenever invoke runs; each invoke returns Unit.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui.util.DockButtons;
import dock.DockEntry;

public final class ButtonLambda implements Function2 {
    public final DockEntry entry;
    public final String label;
    public final Function0 onClick;
    public final e2.o_2 modifier;
    public final boolean enabled;
    public final long tint;
    public final r2.f_2 icon;
    public final e2.o_2 iconModifier;

    public ButtonLambda(DockEntry entry, String label, Function0 onClick, e2.o_2 modifier, boolean enabled, long tint, r2.f_2 icon, e2.o_2 iconModifier, int flags) {
        this.entry = entry;
        this.label = label;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.tint = tint;
        this.icon = icon;
        this.iconModifier = iconModifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // Only the type of the second argument is checked, so a null or non-Integer fails just
        // above. The constant 1 goes through o1.h_2.B, so every call passes the same int
        // regardless of the captured fields.
        int changed = o1.h_2.B(1);
        DockButtons.DockButton(this.entry, this.label, this.onClick, this.modifier, this.enabled, this.tint, this.icon, this.iconModifier, composer, changed);
        return Unit.INSTANCE;
    }
}
