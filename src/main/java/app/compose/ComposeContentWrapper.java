/*
 * Holds every argument for one call to jb.g_2.a and makes that call only when invoked with a
 * composer.
 */
package app.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

public final class ComposeContentWrapper implements Function2 {
    public final bb.a_2 source;
    public final String label;
    public final e2.o_2 shape;
    public final Function1 onClick;
    public final Function1 onLongClick;
    public final e2.c_2 colors;
    public final c3.t_2 textStyle;
    public final float elevation;
    public final l2.o_2 border;
    public final int maxLines;
    public final boolean enabled;
    public final int changedFlags;
    public final int defaultFlags;

    public ComposeContentWrapper(bb.a_2 source, String label, e2.o_2 shape, Function1 onClick, Function1 onLongClick, e2.c_2 colors, c3.t_2 textStyle, float elevation, l2.o_2 border, int maxLines, boolean enabled, int changedFlags, int defaultFlags) {
        this.source = source;
        this.label = label;
        this.shape = shape;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.colors = colors;
        this.textStyle = textStyle;
        this.elevation = elevation;
        this.border = border;
        this.maxLines = maxLines;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        j0_2 composer = (j0_2) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 is always set in the changed flags; both flag masks then go through o1.h_2.B
        // before the call.
        int changedFlag = this.changedFlags | 0x00000001;
        int defaultFlag = this.defaultFlags;
        jb.g_2.a(this.source, this.label, this.shape, this.onClick, this.onLongClick, this.colors, this.textStyle, this.elevation, this.border, this.maxLines, this.enabled, composer, o1.h_2.B(changedFlag), o1.h_2.B(defaultFlag));
        return Unit.INSTANCE;
    }
}
