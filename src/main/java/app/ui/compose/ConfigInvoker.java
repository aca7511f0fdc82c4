/*
 * Captures every argument of one EpisodeComposables.PillTextField call and repeats that call each
 * time it is invoked with a composer and an Integer. A null or non-Integer second argument throws
 * before anything is drawn.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ConfigInvoker implements Function2 {
    public final String title;
    public final Function1 onValueChange;
    public final String hint;
    public final e2.o_2 modifier;
    public final int maxLines;
    public final boolean enabled;
    public final int flags;
    public final Function2 content;
    public final int changed;
    public final int defaultBits;

    public ConfigInvoker(String str, Function1 function1, String str2, e2.o_2 modifier2, int i, boolean z, int i2, Function2 function2, int i3, int i4) {
        this.title = str;
        this.onValueChange = function1;
        this.hint = str2;
        this.modifier = modifier2;
        this.maxLines = i;
        this.enabled = z;
        this.flags = i2;
        this.content = function2;
        this.changed = i3;
        this.defaultBits = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // The stored changed value is ORed with 1 before going to o1.h_2.B: changed 4 becomes 5,
        // while 5 stays 5, since only bit 0 is forced on.
        int updatedFlags = o1.h_2.B(this.changed | 1);
        // defaultBits goes through untouched as the last argument, after the value from o1.h_2.B.
        EpisodeComposables.PillTextField(this.title, this.onValueChange, this.hint, this.modifier, this.maxLines, this.enabled, this.flags, this.content, composer, updatedFlags, this.defaultBits);
        return Unit.INSTANCE;
    }
}
