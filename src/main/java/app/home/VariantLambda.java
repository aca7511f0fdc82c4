/*
 * Stores a label, an enabled flag, a click handler and flags. On invoke, it forwards them to one
 * of three composables picked by mode: 0 gives a labeled action, 1 a chapter item, and any other
 * value a player control.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.player2.ChapterListKt;
import app.player2.PlayerControlsKt;
import runtime.Composer;
import runtime.ComposerKt;

public final class VariantLambda implements Function2 {
    public final int mode;
    public final String label;
    public final boolean enabled;
    public final Function0 onClick;
    public final int variant;

    /**
     * The mode is the last argument and the flag value the first, so new VariantLambda(4, s, b, f,
     * 1) has variant 4 and renders a chapter item.
     */
    public VariantLambda(int i, String str, boolean bl, Function0 onActionClick, int i2) {
        this.mode = i2;
        this.label = str;
        this.enabled = bl;
        this.onClick = onActionClick;
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        Integer changed = (Integer) obj2;
        switch (mode) {
            case 0:
                changed.intValue();
                // Every branch ORs 1 into variant before updateChangedFlags, so variant 0 is
                // passed as 1.
                AnimeComponents.showLabeledAction(this.label, this.enabled, this.onClick, composer, ComposerKt.updateChangedFlags(this.variant | 1));
                return Unit.INSTANCE;
            case 1:
                changed.intValue();
                ChapterListKt.showChapterItem(this.label, this.enabled, this.onClick, composer, ComposerKt.updateChangedFlags(this.variant | 1));
                return Unit.INSTANCE;
            default:
                changed.intValue();
                PlayerControlsKt.showControl(this.label, this.enabled, this.onClick, composer, ComposerKt.updateChangedFlags(this.variant | 1));
                return Unit.INSTANCE;
        }
    }
}
