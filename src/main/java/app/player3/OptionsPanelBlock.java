/*
 * Replays PlayerControls.SettingsSheet with the layout value, settings category, item and label
 * lists, radius and four callbacks captured at construction. It is invoked with the composer and
 * an Integer and yields Unit.
 */
package app.player3;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.h_2;
import o1.j0_2;

public final class OptionsPanelBlock implements Function2 {
    public final int variant;
    public final a0.y0_2 layout;
    public final SettingsCategory options;
    /**
     * items and labels are kept as the references given, so later changes to those lists show up
     * in the next replay.
     */
    public final List items;
    public final List labels;
    public final float radius;
    public final Function1 onSelect;
    public final Function1 onHover;
    public final Function1 onFocus;
    public final Function0 onDismiss;
    public final int changed;

    public OptionsPanelBlock(a0.y0_2 layout, SettingsCategory options, List items, List labels, float radius,
            Function1 onSelect, Function1 onHover, Function1 onFocus, Function0 onDismiss, int changed, int variant) {
        this.variant = variant;
        this.layout = layout;
        this.options = options;
        this.items = items;
        this.labels = labels;
        this.radius = radius;
        this.onSelect = onSelect;
        this.onHover = onHover;
        this.onFocus = onFocus;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final j0_2 composer = (j0_2) obj;
        ((Integer) obj2).intValue();
        // changed is sent with its lowest bit set through h_2.B; the call is the same whatever
        // variant holds.
        PlayerControls.SettingsSheet(layout, options, items, labels, radius,
                onSelect, onHover, onFocus, onDismiss, composer, h_2.B(this.changed | 1));
        return Unit.INSTANCE;
    }
}
