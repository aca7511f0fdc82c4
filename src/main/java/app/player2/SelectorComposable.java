/*
 * Repeats one PlayerControlsKt.Selector call from captured arguments when invoked with a composer
 * and an Integer. The selected index, item count, style, selection callback, modifier and spacing
 * are passed through unchanged and in that order. The flags are the stored changed mask with bit 0
 * set, run through ComposeHelpers.updateChangedFlags.
 */
package app.player2;

import modifiers.Modifier2;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SelectorComposable implements Function2 {

    public final Function1 onSelect;
    public final int changed;
    public final float spacing;
    public final int style;
    public final Modifier2 modifier;
    public final int itemCount;
    public final int selectedIndex;
    public SelectorComposable(int selectedIndex, int itemCount, int style, Function1 onSelect, Modifier2 modifier, float spacing, int changed) {
        this.selectedIndex = selectedIndex;
        this.itemCount = itemCount;
        this.style = style;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.spacing = spacing;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposeContext composer = (ComposeContext) composerArg;
        ((Integer) changedArg).getClass();
        // The Integer argument only has to pass a cast. For example, changed 8 gives 8 | 1 = 9
        // before the helper call.
        int flags = ComposeHelpers.updateChangedFlags(this.changed | 1);
        int selectedIndex = this.selectedIndex;
        int itemCount = this.itemCount;
        int style = this.style;
        PlayerControlsKt.Selector(selectedIndex, itemCount, style, this.onSelect, this.modifier, this.spacing, composer, flags);
        return Unit.INSTANCE;
    }
}
