/*
 * Repeats one PlayerUi.ChapterSection call from a captured label, chapter index and strings when
 * invoked with a composer and an Integer. The flags are the stored changed mask with bit 0 set,
 * passed through ComposeHelpers.updateChangedFlags. The kind 1 branch and the default branch make
 * the same call, so kind only selects which branch runs.
 */
package app.player2;

import chapters.ChapterIndex;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TrackPickerComposable implements Function2 {

    public final int changed;
    public final PlayerStrings params;
    public final int kind;
    /**
     * Passed by reference to ChapterSection. It is the same ChapterIndex type that PlayerViewModel
     * uses for position mapping.
     */
    public final ChapterIndex source;
    public final String label;
    public TrackPickerComposable(String label, ChapterIndex source, PlayerStrings params, int changed, int kind) {
        this.kind = kind;
        this.label = label;
        this.source = source;
        this.params = params;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 1:
                ComposeContext composer = (ComposeContext) composerArg;
                ((Integer) changedArg).intValue();
                // The Integer argument is only unboxed, so null throws NullPointerException.
                // changed 0 yields 1 before the helper call.
                int flags = ComposeHelpers.updateChangedFlags(this.changed | 1);
                PlayerUi.ChapterSection(this.label, this.source, this.params, composer, flags);
                return Unit.INSTANCE;
            default:
                ComposeContext composer2 = (ComposeContext) composerArg;
                ((Integer) changedArg).intValue();
                int flags2 = ComposeHelpers.updateChangedFlags(this.changed | 1);
                PlayerUi.ChapterSection(this.label, this.source, this.params, composer2, flags2);
                return Unit.INSTANCE;
        }
    }
}
