/*
 * Holds a string or o0_2, a long and a function, and on invoke with a j0_2 and an Integer forwards
 * them to one of four composable calls chosen by $switch. The four-argument constructor fixes
 * $switch at 3, the default branch. The five-argument constructor takes $switch from the caller
 * for the text, button and section title calls.
 */
package app.ui.actions;

import app.settings.ui.SourceScreensKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import l1.v0_2;

import o1.j0_2;

import app.value.o0_2;

public final class ContentLambda implements Function2 {
    public final int $changed;
    public final Object $text;
    public final long $textAlign;
    /**
     * Typed kotlin.Function because it holds a Function0 for branches 0 to 2 and a Function2 for
     * the default branch.
     */
    public final Function $this_buttons;
    public final int $switch;

    public ContentLambda(long l, o0_2 animedetailsuistate, Function2 function2, int i) {
        this.$switch = 3;
        this.$text = animedetailsuistate;
        this.$textAlign = l;
        this.$this_buttons = function2;
        this.$changed = i;
    }

    /**
     * Only $switch 0, 1 or 2 matches the stored types. Any other value reaches the default branch,
     * which casts $text to o0_2 and $this_buttons to Function2, neither of which fits a non-null
     * String and Function0.
     */
    public ContentLambda(String str, long l, Function0 function0, int i, int i2) {
        this.$switch = i2;
        this.$text = str;
        this.$textAlign = l;
        this.$this_buttons = function0;
        this.$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$switch) {
            case 0:
                j0_2 composables = (j0_2) obj;
                ((Integer) obj2).intValue();
                // Every branch forces the low bit of $changed before calling B: 6 becomes 7, and 7
                // stays 7.
                UpdateComponentsKt.ActionText((String) this.$text, this.$textAlign, (Function0) this.$this_buttons, composables, o1.h_2.B(this.$changed | 1));
                return Unit.INSTANCE;
            case 1:
                j0_2 composables2 = (j0_2) obj;
                ((Integer) obj2).intValue();
                UpdateComponentsKt.ActionButton((String) this.$text, this.$textAlign, (Function0) this.$this_buttons, composables2, o1.h_2.B(this.$changed | 1));
                return Unit.INSTANCE;
            case 2:
                j0_2 composables3 = (j0_2) obj;
                ((Integer) obj2).intValue();
                SourceScreensKt.sectionTitle((String) this.$text, this.$textAlign, (Function0) this.$this_buttons, composables3, o1.h_2.B(this.$changed | 1));
                return Unit.INSTANCE;
            default:
                j0_2 composables4 = (j0_2) obj;
                ((Integer) obj2).intValue();
                v0_2.b(this.$textAlign, (o0_2) this.$text, (Function2) this.$this_buttons, composables4, o1.h_2.B(this.$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
