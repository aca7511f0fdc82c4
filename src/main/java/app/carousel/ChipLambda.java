/*
 * Replays a UiHelpers.SettingsItem call built from sixteen captured values plus three ints. At
 * invoke time the three ints are treated differently: flags has its low bit set and goes through
 * o1.h_2.B, flags1 goes through B unchanged, and flags2 is passed straight through as the last
 * argument. The nullable wrappers badge and checkedOverride may be null and are forwarded as they
 * are.
 */
package app.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui.util.UiHelpers;

public final class ChipLambda implements Function2 {
    public final String label;
    public final boolean selected;
    public final e2.o_2 modifier;
    public final String description;
    public final r2.f_2 icon;
    public final Integer badge;
    public final long containerColor;
    public final long contentColor;
    public final boolean enabled;
    public final String subtitle;
    public final l2.w_2 color;
    public final boolean checked;
    public final Boolean checkedOverride;
    public final float elevation;
    public final Function2 content;
    public final Function0 onClick;
    public final int flags;
    public final int flags1;
    public final int flags2;

    public ChipLambda(String label, boolean selected, e2.o_2 modifier, String description, r2.f_2 icon, Integer badge, long containerColor, long contentColor, boolean enabled, String subtitle, l2.w_2 color, boolean checked, Boolean checkedOverride, float elevation, Function2 content, Function0 onClick, int flags, int flags1, int flags2) {
        this.label = label;
        this.selected = selected;
        this.modifier = modifier;
        this.description = description;
        this.icon = icon;
        this.badge = badge;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.color = color;
        this.checked = checked;
        this.checkedOverride = checkedOverride;
        this.elevation = elevation;
        this.content = content;
        this.onClick = onClick;
        this.flags = flags;
        this.flags1 = flags1;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // OR-ing with 1 makes the value odd before B sees it: flags 4 becomes 5, while flags 5
        // stays 5.
        int changed = o1.h_2.B(this.flags | 1);
        // flags1 is not OR-ed, so an even flags1 such as 4 reaches B as 4.
        int changed1 = o1.h_2.B(this.flags1);
        // The order here matters: the composer follows onClick, then come the two B results, then
        // the raw flags2.
        UiHelpers.SettingsItem(this.label, this.selected, this.modifier, this.description, this.icon, this.badge, this.containerColor, this.contentColor, this.enabled, this.subtitle, this.color, this.checked, this.checkedOverride, this.elevation, this.content, this.onClick, composer, changed, changed1, this.flags2);
        return Unit.INSTANCE;
    }
}
