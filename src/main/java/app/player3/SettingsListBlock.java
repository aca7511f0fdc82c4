/*
 * Replays LocalPlayerUi.LocalPlayerScreen with the list, selected index, optional bounds, three
 * flags, four callbacks, two strings and a style captured at construction. It is invoked with the
 * composer and an Integer and yields Unit.
 */
package app.player3;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import e2.o_2;

import o1.h_2;
import o1.j0_2;

public final class SettingsListBlock implements Function2 {
    public final List items;
    public final int selectedIndex;
    /**
     * min and max are boxed and may be null. They are forwarded as is, with no check that min is
     * not above max or that selectedIndex lies within items.
     */
    public final Integer min;
    public final Integer max;
    public final boolean enabled;
    public final boolean checked;
    public final boolean expanded;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function0 onDismiss;
    public final Function1 onChange;
    public final String label;
    public final String hint;
    public final o_2 style;

    public SettingsListBlock(List items, int selectedIndex, Integer min, Integer max, boolean enabled,
            boolean checked, boolean expanded, Function0 onClick, Function0 onLongClick, Function0 onDismiss,
            Function1 onChange, String label, String hint, o_2 style, int changed) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.min = min;
        this.max = max;
        this.enabled = enabled;
        this.checked = checked;
        this.expanded = expanded;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
        this.onChange = onChange;
        this.label = label;
        this.hint = hint;
        this.style = style;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final j0_2 composer = (j0_2) obj;
        ((Integer) obj2).intValue();
        // The mask passed is always h_2.B(1), because the constructor's changed argument is not
        // stored, so every replay sends the same mask.
        LocalPlayerUi.LocalPlayerScreen(items, selectedIndex, min, max, enabled, checked, expanded,
                onClick, onLongClick, onDismiss, onChange, label, hint, style, composer, h_2.B(1));
        return Unit.INSTANCE;
    }
}
