/*
 * Captures the arguments of one ChapterListKt.ChapterList call so that invoking it later with a
 * composer and an Integer makes the same call again. The switch on kind has three branches. Each
 * branch casts the composer, sets the low bit of the stored changed mask and passes it through
 * ComposeHelpers.updateChangedFlags. Each then calls ChapterList with the same captured title,
 * view model, content state and modifier.
 */
package app.player2;

import modifiers.Modifier2;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChapterListComposable implements Function2 {

    /**
     * Picks the branch of invoke. Case 1, case 2 and the default all end in identical calls.
     */
    public final int kind;
    public final int changed;
    public final String title;
    public final PlayerViewModel viewModel;
    public final Modifier2 modifier;
    public final SubtitleStrings contentState;
    public ChapterListComposable(String title, PlayerViewModel viewModel, SubtitleStrings contentState, Modifier2 modifier, int changed, int kind) {
        this.kind = kind;
        this.title = title;
        this.viewModel = viewModel;
        this.contentState = contentState;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 1:
                ComposeContext composer = (ComposeContext) composerArg;
                ((Integer) changedArg).getClass();
                // Only the stored mask feeds the flags: changed 0 gives 0 | 1 = 1 before the
                // helper call. The Integer argument is cast but unused, so null or a non-Integer
                // throws.
                int flags = ComposeHelpers.updateChangedFlags(this.changed | 1);
                ChapterListKt.ChapterList(this.title, viewModel, this.contentState, this.modifier, composer, flags);
                return Unit.INSTANCE;
            case 2:
                ComposeContext composer2 = (ComposeContext) composerArg;
                ((Integer) changedArg).getClass();
                int flags2 = ComposeHelpers.updateChangedFlags(this.changed | 1);
                ChapterListKt.ChapterList(this.title, viewModel, this.contentState, this.modifier, composer2, flags2);
                return Unit.INSTANCE;
            default:
                ComposeContext composer3 = (ComposeContext) composerArg;
                ((Integer) changedArg).getClass();
                int flags3 = ComposeHelpers.updateChangedFlags(this.changed | 1);
                ChapterListKt.ChapterList(this.title, viewModel, this.contentState, this.modifier, composer3, flags3);
                return Unit.INSTANCE;
        }
    }
}
