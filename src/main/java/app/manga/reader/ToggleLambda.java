/*
 * Two-argument functions that replay a captured call: kind 0 calls AppModule.ChapterToggles with
 * three flags, a click action and a modifier, and kind 1 calls SourceScreensKt.linkButton with a
 * label. The data field holds the modifier or the label, depending on the constructor. invoke
 * unboxes its integer argument without using it, and returns Unit.
 */
package app.manga.reader;

import e2.o_2;
import o1.h_2;
import o1.j0_2;
import app.settings.ui.SourceScreensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleLambda implements Function2 {
    public final Object data;
    public final int kind;
    public final int changedBits;
    public final boolean enabled;
    public final boolean selected;
    public final boolean checked;
    public final Function0 onClick;

    public ToggleLambda(boolean enabled, boolean selected, boolean checked, Function0 onClick, o_2 modifier, int changed) {
        this.kind = 0;
        this.enabled = enabled;
        this.selected = selected;
        this.checked = checked;
        this.onClick = onClick;
        this.data = modifier;
        this.changedBits = changed;
    }

    public ToggleLambda(int changed, String label, boolean enabled, boolean selected, boolean checked, Function0 onClick, int i) {
        this.kind = 1;
        this.changedBits = changed;
        this.enabled = enabled;
        this.selected = selected;
        this.checked = checked;
        this.onClick = onClick;
        this.data = label;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                j0_2 $composer = (j0_2) p1;
                ((Integer) p2).intValue();
                boolean enabled = this.enabled;
                boolean selected = this.selected;
                boolean checked = this.checked;
                Function0 onClick = this.onClick;
                o_2 modifier = (o_2) this.data;
                // changedBits is ORed with 1 before h_2.B, which sets its lowest bit: 4 becomes 5.
                AppModule.ChapterToggles(enabled, selected, checked, onClick, modifier, $composer, h_2.B(this.changedBits | 1));
                return Unit.INSTANCE;
            default:
                j0_2 $composer2 = (j0_2) p1;
                ((Integer) p2).intValue();
                // For kind 1, changedBits is passed unchanged as the first argument, and h_2.B
                // receives the constant 49 instead.
                SourceScreensKt.linkButton(this.changedBits, (String) this.data, this.enabled, this.selected, this.checked, this.onClick, $composer2, h_2.B(49));
                return Unit.INSTANCE;
        }
    }
}
