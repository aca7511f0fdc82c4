/*
 * Holds the arguments of one ImageIcon.IconBadge call so that invoking it with a composer and an
 * Integer repeats that call. The stored changed mask gets its low bit set and goes through
 * ComposeHelpers.updateChangedFlags, while defaultFlags is passed on untouched as the last
 * argument.
 */
package app.player2;

import modifiers.Modifier2;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BadgeComposable implements Function2 {

    public final int changed;
    public final float weight;
    public final int count;
    public final Modifier2 modifier;
    public final int defaultFlags;
    public final long color;
    public BadgeComposable(int count, float weight, long color, Modifier2 modifier, int changed, int defaultFlags) {
        this.count = count;
        this.weight = weight;
        this.color = color;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposeContext composer = (ComposeContext) composerArg;
        ((Integer) changedArg).getClass();
        // The Integer argument is only cast above and its value is never read; null throws
        // NullPointerException. The flags come from the stored mask instead, so changed 4 becomes
        // 4 | 1 = 5 before the helper call.
        int flags = ComposeHelpers.updateChangedFlags(this.changed | 1);
        int count = this.count;
        ImageIcon.IconBadge(count, this.weight, this.color, this.modifier, composer, flags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
