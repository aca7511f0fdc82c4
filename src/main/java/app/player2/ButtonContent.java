/*
 * Captures the arguments of an icon-and-label button so that PlayerScreenKt.IconLabelButton can be
 * run again as a two-argument function. invoke casts its first argument to o1.j0_2, passes it with
 * every stored field to IconLabelButton and returns Unit. The second argument is ignored.
 */
package app.player2;

import app.dock.DockEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonContent implements Function2 {

    public final DockEntry theme;
    public final int count;
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final Function0 onClick;
    public final int flags;

    public ButtonContent(DockEntry theme, int count, String title, String subtitle, boolean enabled, Function0 onClick, int flags) {
        this.theme = theme;
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        // The stored flags get their lowest bit set before going through o1.h_2.B, and the result
        // becomes IconLabelButton's last argument.
        int flags = o1.h_2.B(this.flags | 1);
        PlayerScreenKt.IconLabelButton(this.theme, this.count, this.title, this.subtitle, this.enabled, this.onClick, composer, flags);
        return Unit.INSTANCE;
    }
}
