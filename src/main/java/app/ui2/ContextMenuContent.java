/*
 * Collects menu items and renders them in insertion order: addItem$default appends each item
 * wrapped in an n, and render invokes every stored item with the colors and composer, then
 * attaches a SwitchFunction2 to the composer's current scope.
 */
package app.ui2;

import c2.x_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import callbacks.j0_2;
import callbacks.z1_2;

import theme.SwitchFunction2;

import state.n;

public final class ContextMenuContent {
    public final x_2 items = new x_2();

    /**
     * Bit 8 of mask marks icon as defaulted and replaces it with null.
     */
    public static void addItem$default(ContextMenuContent contextMenuContent, Function2 label, n icon, Function0 onClick, int mask) {
        if ((mask & 8) != 0) {
            icon = null;
        }
        contextMenuContent.items.add(new n(new UiLambda(label, contextMenuContent, icon, onClick), true, -1789283891));
    }

    public final void render(ContextMenuColors contextMenuColors, j0_2 composer, int changed) {
        composer.c0(-798501095);
        // Bits 4 or 2 record the colors check and 32 or 16 the check on this; with changed 0 and
        // both checks false, dirty is 18.
        int dirty = changed | (composer.f(contextMenuColors) ? 4 : 2) | (composer.f(this) ? 32 : 16);
        // (dirty & 19) == 18 only when the 16 and 2 bits are set and the 1 bit is clear.
        if (composer.S(dirty & 1, (dirty & 19) != 18)) {
            x_2 list = this.items;
            int size = list.size();
            for (int index = 0; index < size; index++) {
                ((Function3) list.get(index)).invoke(contextMenuColors, composer, Integer.valueOf(dirty & 14));
            }
        } else {
            composer.V();
        }
        z1_2 scope = composer.t();
        if (scope != null) {
            // Stores the original changed, not dirty, together with this and the colors.
            scope.d = new SwitchFunction2(this, contextMenuColors, changed, 3);
        }
    }
}
