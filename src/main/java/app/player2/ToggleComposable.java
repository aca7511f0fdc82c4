/*
 * Repeats one ImageIcon.IconToggle call from captured arguments when invoked with a composer and
 * an Integer. The enabled flag, weight, color and modifier are passed through, and the flags are
 * the stored changed mask with bit 0 set, run through ComposeHelpers.updateChangedFlags. Unlike
 * the badge and text wrappers, it carries no defaultFlags.
 */
package app.player2;

import modifiers.Modifier2;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToggleComposable implements Function2 {

    public final int changed;
    public final float weight;
    public final boolean enabled;
    public final Modifier2 modifier;
    public final long color;
    public ToggleComposable(boolean enabled, float weight, long color, Modifier2 modifier, int changed) {
        this.enabled = enabled;
        this.weight = weight;
        this.color = color;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposeContext composer = (ComposeContext) composerArg;
        ((Integer) changedArg).getClass();
        int flags = ComposeHelpers.updateChangedFlags(this.changed | 1);
        boolean enabled = this.enabled;
        ImageIcon.IconToggle(enabled, this.weight, this.color, this.modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
