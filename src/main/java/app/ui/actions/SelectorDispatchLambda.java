/*
 * Stores UpdateStrings and a string, and on invoke with a j0_2 and an Integer passes them to
 * ItemCard when $switch is 0 and to ExpandableSection for any other value.
 */
package app.ui.actions;

import app.update.UpdateStrings;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

public final class SelectorDispatchLambda implements Function2 {
    public final UpdateStrings $appUpdaterStrings;
    public final String $actionChips;
    public final int $switch;

    public SelectorDispatchLambda(UpdateStrings updaterstrings, String str, int i, int i2) {
        this.$switch = i2;
        this.$appUpdaterStrings = updaterstrings;
        this.$actionChips = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Integer is unboxed before the switch, so a null second argument throws in both
        // branches; B always gets 1.
        j0_2 composables = (j0_2) obj;
        ((Integer) obj2).intValue();
        switch (this.$switch) {
            case 0:
                UpdateComponentsKt.ItemCard(this.$appUpdaterStrings, this.$actionChips, composables, o1.h_2.B(1));
                return Unit.INSTANCE;
            default:
                UpdateComponentsKt.ExpandableSection(this.$appUpdaterStrings, this.$actionChips, composables, o1.h_2.B(1));
                return Unit.INSTANCE;
        }
    }
}
