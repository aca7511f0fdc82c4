/*
 * Stores the arguments of DockKt.DockHighlight (an index, a float, a selection flag, a modifier
 * and the changed flags) and replays that call each time it is invoked with a composer. The
 * changed value given to invoke is ignored. Instead, the stored flags, with their lowest bit set,
 * go through updateChangedFlags.
 */
package app.home;

import runtime.Composer;
import runtime.ComposerKt;
import ui.Modifier2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FloatParamComposable implements Function2 {
    public final boolean selected;
    public final int changed;
    public final Modifier2 modifier;

    public final int index;
    public final float elevation;

    public FloatParamComposable(int i, float f, boolean isCurrent, Modifier2 modifier2, int i_flagbits) {
        float dockHeight = DockKt.DockHeight;
        index = i;
        elevation = f;
        selected = isCurrent;
        modifier = modifier2;
        changed = i_flagbits;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        float dockHeight = DockKt.DockHeight;
        Composer composer = (Composer) object;
        ((Integer) object2).getClass();
        DockKt.DockHighlight(index, elevation, selected, modifier, composer, ComposerKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }
}
