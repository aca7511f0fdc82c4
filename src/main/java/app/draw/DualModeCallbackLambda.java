/*
 * Stores a label, an int, two booleans and a click callback, and redraws one of two row
 * composables when Compose calls it. Mode 0 forwards to AlreadyEnough.label with a changed mask
 * derived from number. Mode 1 forwards to ChapterItemDefaults.filterItem, passing number as an
 * ordinary argument together with a fresh mask.
 */
package app.draw;

import app.manga.reader.ChapterItemDefaults;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import runtime.ComposeFlags;
import runtime.GroupComposer;

public final class DualModeCallbackLambda implements Function2 {
    public final int mSwitchingField;
    public final String text;
    /**
     * In mode 0 this is the caller's changed mask; in mode 1 it is a data value for filterItem.
     */
    public final int number;
    public final boolean checked;
    public final boolean enabled;
    public final Function0 onClick;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mSwitchingField) {
            case 0:
                GroupComposer composer = (GroupComposer) obj;
                ((Integer) obj2).intValue();
                // Setting bit 0 of the saved mask follows the Compose convention that forces the
                // callee to recompose instead of skipping.
                AlreadyEnough.label(ComposeFlags.updateChangedFlags(this.number | 1), this.text, this.onClick, composer, this.checked, this.enabled);
                return Unit.INSTANCE;
            default:
                GroupComposer composer2 = (GroupComposer) obj;
                ((Integer) obj2).getClass();
                // Mode 1 does not reuse number as a mask, so the mask starts from 1 alone.
                int changed = ComposeFlags.updateChangedFlags(1);
                ChapterItemDefaults.filterItem(this.text, this.number, this.checked, this.enabled, this.onClick, composer2, changed);
                return Unit.INSTANCE;
        }
    }

    public DualModeCallbackLambda(boolean z, boolean z2, String str, Function0 function0, int i) {
        this.mSwitchingField = 0;
        this.checked = z;
        this.enabled = z2;
        this.text = str;
        this.onClick = function0;
        this.number = i;
    }

    /**
     * Mode 1 constructor; the second int is not stored.
     */
    public DualModeCallbackLambda(int i, int i2, String str, Function0 function0, boolean z, boolean z2) {
        this.mSwitchingField = 1;
        this.text = str;
        this.number = i;
        this.checked = z;
        this.enabled = z2;
        this.onClick = function0;
    }
}
