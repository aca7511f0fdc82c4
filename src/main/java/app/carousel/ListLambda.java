/*
 * Replays a UiHelpers.OptionGroup call. A title, an item list, a selected index, an enabled flag,
 * a modifier, a subtitle, a width and select and dismiss callbacks are stored and forwarded in
 * that order on each invoke. selectedIndex is forwarded unchecked, even when it is negative or
 * beyond the end of the list.
 */
package app.carousel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.util.UiHelpers;

public final class ListLambda implements Function2 {
    public final String title;
    public final List items;
    public final int selectedIndex;
    public final boolean enabled;
    public final e2.o_2 modifier;
    public final String subtitle;
    public final float width;
    public final Function1 onSelect;
    public final Function0 onDismiss;
    public final int flags;
    public final int defaultFlags;

    public ListLambda(String title, List items, int selectedIndex, boolean enabled, e2.o_2 modifier, String subtitle, float width, Function1 onSelect, Function0 onDismiss, int flags, int defaultFlags) {
        this.title = title;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.enabled = enabled;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.width = width;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.flags = flags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // A null or non-Integer second argument fails at the check just above, before OptionGroup
        // runs. flags is OR-ed with 1 and run through B, so 8 becomes 9, and defaultFlags is
        // passed unchanged after that result.
        int changed = o1.h_2.B(this.flags | 1);
        UiHelpers.OptionGroup(this.title, this.items, this.selectedIndex, this.enabled, this.modifier, this.subtitle, this.width, this.onSelect, this.onDismiss, composer, changed, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
