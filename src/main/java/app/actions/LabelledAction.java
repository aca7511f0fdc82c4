/*
 * A Compose content lambda that renders one clickable label through one of four composables chosen
 * by kind, passing the same label, enabled flag and click callback to each.
 */
package app.actions;

import app.extensions.ui.ExtensionComposables;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.player2.PlayerUi;

import app.player3.PlayerControls;

import app.manga.reader.ChapterItemDefaults;

import runtime.Composer;
import runtime.ComposerKt;

public final class LabelledAction implements Function2 {
    public final boolean enabled;
    public final String label;
    public final Function0 onClick;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The incoming flags are only type-checked. Kinds 0 and 2 forward updateChangedFlags(49),
        // and kind 1 and every other value forward updateChangedFlags(1), so the caller's change
        // bits never reach the callee.
        switch (this.kind) {
            case 0:
                int i2 = ComposerKt.updateChangedFlags(49);
                ExtensionComposables.CatalogCategoryHeader(this.label, this.enabled, this.onClick, composer, i2);
                return Unit.INSTANCE;
            case 1:
                int i3 = ComposerKt.updateChangedFlags(1);
                ChapterItemDefaults.LabelRow(this.label, this.enabled, this.onClick, composer, i3);
                return Unit.INSTANCE;
            case 2:
                int i4 = ComposerKt.updateChangedFlags(49);
                PlayerUi.ClickableLabel(this.label, this.enabled, this.onClick, composer, i4);
                return Unit.INSTANCE;
            default:
                int i5 = ComposerKt.updateChangedFlags(1);
                PlayerControls.ClickableLabel(this.label, this.enabled, this.onClick, composer, i5);
                return Unit.INSTANCE;
        }
    }

    public final int kind;

    /**
     * kind is taken from the last argument; any value outside 0 to 2 routes to
     * PlayerControls.ClickableLabel.
     */
    public LabelledAction(int i2, String m2, boolean z2, Function0 function0, int i3) {
        this.kind = i3;
        this.label = m2;
        this.enabled = z2;
        this.onClick = function0;
    }
}
