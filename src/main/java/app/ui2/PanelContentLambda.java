/*
 * Adapts an eight-argument call into AudioReader.drawPanel, computing a changed mask for each
 * argument and reordering the slots to drawPanel's parameter order.
 */
package app.ui2;

import e2.o_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function8;

import callbacks.j0_2;

public final class PanelContentLambda implements Function8 {
    @Override
    public final Object invoke(Object modifierValue, Object titleValue, Object enabledValue, Object colorsValue, Object contentValue, Object onDismissValue, Object composerValue, Object changedValue) {
        o_2 modifier = (o_2) modifierValue;
        String title = (String) titleValue;
        boolean enabled = (Boolean) enabledValue;
        ContextMenuColors contextMenuColors = (ContextMenuColors) colorsValue;
        Function3 content = (Function3) contentValue;
        Function0 onDismiss = (Function0) onDismissValue;
        j0_2 composer = (j0_2) composerValue;
        int changed = (Integer) changedValue;
        int dirty;
        // Each argument owns a 3-bit slot starting at value 2; a slot the caller already filled is
        // kept, otherwise the composer check sets its upper bit (4 here) or its lower bit (2).
        if ((changed & 6) == 0) {
            dirty = (composer.f(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composer.f(title) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composer.g(enabled) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composer.f(contextMenuColors) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composer.h(content) ? 16384 : 8192;
        }
        if ((changed & 196608) == 0) {
            dirty |= composer.h(onDismiss) ? 131072 : 65536;
        }
        // The second argument is false only when dirty & 599187 equals 599186, meaning bit 0 is
        // clear and every other masked bit is set.
        if (composer.S(dirty & 1, (dirty & 599187) != 599186)) {
            // Moves the title, enabled and colors slots down one slot (>> 3 & 1022), moves
            // modifier from bits 1–3 to 10–12 (<< 9 & 7168) and keeps content and onDismiss in
            // place, matching drawPanel's order.
            AudioReader.drawPanel(title, enabled, contextMenuColors, modifier, content, onDismiss, composer,
                    dirty >> 3 & 1022 | dirty << 9 & 7168 | 57344 & dirty | dirty & 458752);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
