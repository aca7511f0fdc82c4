/*
 * Holds the full argument list of BottomSheetKt.toggle, from the checked flag and toggle callback
 * through the shape, colors, icon and label. It repeats that call whenever invoke runs with an
 * o1.j0_2 composer, and the second invoke argument is ignored.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleContent implements Function2 {
    public final boolean checked;
    public final Function0 onToggle;
    public final e2.o_2 modifier;
    public final Float width;
    public final float height;
    public final boolean enabled;
    public final boolean clickable;
    public final l2.s_2 shape;
    public final o2.c_2 colors;
    public final y1.n icon;
    public final y1.n label;
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;

    public ToggleContent(boolean checked, Function0 onToggle, e2.o_2 modifier, Float width, float height, boolean enabled, boolean clickable, l2.s_2 shape, o2.c_2 colors, y1.n icon, y1.n label, int flagsA, int flagsB, int flagsC) {
        this.checked = checked;
        this.onToggle = onToggle;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.enabled = enabled;
        this.clickable = clickable;
        this.shape = shape;
        this.colors = colors;
        this.icon = icon;
        this.label = label;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.flagsC = flagsC;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p0, Object p1) {
        o1.j0_2 composer = (o1.j0_2) p0;
        // The three flag words are handled differently. flagsA gets its lowest bit set before
        // o1.h_2.B, so 2 becomes 3; flagsB goes through o1.h_2.B without that bit; flagsC is
        // passed as stored.
        int updatedFlagsA = o1.h_2.B(this.flagsA | 1);
        int updatedFlagsB = o1.h_2.B(this.flagsB);
        BottomSheetKt.toggle(this.checked, this.onToggle, this.modifier, this.width, this.height, this.enabled, this.clickable, this.shape, this.colors, this.icon, this.label, composer, updatedFlagsA, updatedFlagsB, this.flagsC);
        return Unit.INSTANCE;
    }
}
