/*
 * Captures every argument of PlayerScreenKt.ChapterRow so that it can be called again as a
 * two-argument function. invoke casts its first argument to o1.j0_2, ignores the second, and
 * returns Unit. All stored fields are passed to ChapterRow in the order the constructor receives
 * them.
 */
package app.player2;

import app.dock.DockEntry;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContent implements Function2 {

    public final PlayingBook viewModel;
    public final PlayerViewModel state;
    public final PlayerStrings actions;
    public final DockEntry theme;
    public final boolean enabled;
    public final boolean visible;
    public final Function0 onBack;
    public final Function0 onNext;
    public final Function1 onChange;
    public final List labels;
    public final int count;
    public final Function0 onRetry;
    public final e2.o_2 modifier;

    public ScreenContent(PlayingBook viewModel, PlayerViewModel state, PlayerStrings actions, DockEntry theme, boolean enabled, boolean visible, Function0 onBack, Function0 onNext, Function1 onChange, List labels, int count, Function0 onRetry, e2.o_2 modifier, int f) {
        this.viewModel = viewModel;
        this.state = state;
        this.actions = actions;
        this.theme = theme;
        this.enabled = enabled;
        this.visible = visible;
        this.onBack = onBack;
        this.onNext = onNext;
        this.onChange = onChange;
        this.labels = labels;
        this.count = count;
        this.onRetry = onRetry;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        // A fixed 513 (bits 1 and 512) goes through o1.h_2.B for the call. No flags value is
        // stored.
        int flags = o1.h_2.B(513);

        // count goes into the int position right after labels, even though the local is named
        // flags2.
        int flags2 = this.count;
        PlayerScreenKt.ChapterRow(this.viewModel, this.state, this.actions, this.theme, this.enabled, this.visible, this.onBack, this.onNext, this.onChange, this.labels, flags2, this.onRetry, this.modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
