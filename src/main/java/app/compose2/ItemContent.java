/*
 * Adapts a tab composable into a three-argument function of color, composer and changed bits. Kind
 * 0 renders ScreenTabs.ScreenTab with an ApiClient3 owner, and any other kind renders
 * ScreenTabs.ModeTab with a CacheEntry owner. The color is unboxed from the Color2 argument, while
 * the owner and label are fixed at construction.
 */
package app.compose2;

import graphics.Color2;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ItemContent implements Function3 {
    public final int kind;
    public final Object owner;
    public final String label;

    public ItemContent(Object obj, int i, String str) {
        this.kind = i;
        this.owner = obj;
        this.label = str;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                long j = ((Color2) obj).value;
                o1.j0_2 composer = (o1.j0_2) obj2;
                int changed = ((Number) obj3).intValue();
                // Adds the color's changed bits when the caller did not supply them.
                if ((changed & 6) == 0) {
                    // Whether 4 or 2 is added depends on composer.e(j). Either value makes bits
                    // 1–2 nonzero, so the check is not repeated on a later pass with the same
                    // bits.
                    changed |= composer.e(j) ? 4 : 2;
                }
                // Mask 19 keeps bits 0, 1 and 4, which are then compared with 18. For example,
                // changed = 18 yields false and changed = 19 yields true.
                if (composer.S(changed & 1, (changed & 19) != 18)) {
                    // Shifting left by 3 and masking with 112 moves the color bits up to positions
                    // 4–6. For example, 4 becomes 32 and 2 becomes 16.
                    ScreenTabs.ScreenTab((ApiClient3) this.owner, j, this.label, composer, (changed << 3) & 112);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            default:
                long j2 = ((Color2) obj).value;
                o1.j0_2 composer2 = (o1.j0_2) obj2;
                int changed2 = ((Number) obj3).intValue();
                // This mirrors the kind 0 branch, but the result is used for ModeTab.
                if ((changed2 & 6) == 0) {
                    changed2 |= composer2.e(j2) ? 4 : 2;
                }
                if (composer2.S(changed2 & 1, (changed2 & 19) != 18)) {
                    ScreenTabs.ModeTab((CacheEntry) this.owner, j2, this.label, composer2, (changed2 << 3) & 112);
                } else {
                    composer2.V();
                }
                return Unit.INSTANCE;
        }
    }
}
