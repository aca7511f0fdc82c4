/*
 * Replays a call to AppHelpers.SearchPickerDialog with the flags, picker state, strings and four
 * callbacks captured at construction. It is invoked with the composer and an Integer, renders the
 * dialog again and yields Unit, and each invoke repeats the same call.
 */
package app.audiobook.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.h_2;
import o1.j0_2;

import util.AppHelpers;

public final class PlayerScreenBlock implements Function2 {
    public final int variant;
    public final boolean isTv;
    public final CoverPicker state;
    public final BookMenuStrings theme;
    public final boolean fullscreen;
    public final Function1 onSeek;
    public final Function1 onSelect;
    public final Function0 onBack;
    public final Function0 onClose;

    public PlayerScreenBlock(boolean isTv, CoverPicker state, BookMenuStrings theme, boolean fullscreen,
            Function1 onSeek, Function1 onSelect, Function0 onBack, Function0 onClose, int changed, int variant) {
        this.variant = variant;
        this.isTv = isTv;
        this.state = state;
        this.theme = theme;
        this.fullscreen = fullscreen;
        this.onSeek = onSeek;
        this.onSelect = onSelect;
        this.onBack = onBack;
        this.onClose = onClose;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument must be a non-null Integer or the unboxing throws before the dialog
        // is rendered.
        final j0_2 composer = (j0_2) obj;
        ((Integer) obj2).intValue();
        // The mask handed on is always h_2.B(65), a fixed value; the constructor's changed
        // argument is not stored and plays no part.
        AppHelpers.SearchPickerDialog(isTv, state, theme, fullscreen, onSeek,
                onSelect, onBack, onClose, composer, h_2.B(65));
        return Unit.INSTANCE;
    }
}
