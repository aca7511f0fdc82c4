/*
 * Replays a call to AppHelpers.BookMetadataEditDialog with the flags, lists, strings and callbacks
 * captured at construction. It is invoked with the composer and an Integer, renders the dialog
 * again with those same values, and yields Unit.
 */
package app.audiobook.detail;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o1.h_2;
import o1.j0_2;

import util.AppHelpers;

public final class PlayerMenuBlock implements Function2 {
    public final int variant;
    public final boolean enabled;
    public final List items;
    public final List labels;
    public final BookMenuStrings theme;
    public final boolean visible;
    public final Function2 onSelect;
    public final Function0 onDismiss;

    public PlayerMenuBlock(boolean enabled, List items, List labels, BookMenuStrings theme, boolean visible,
            Function2 onSelect, Function0 onDismiss, int changed, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.items = items;
        this.labels = labels;
        this.theme = theme;
        this.visible = visible;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The cast requires the second argument to be a non-null Integer, otherwise invoke throws
        // before the dialog runs.
        final j0_2 composer = (j0_2) obj;
        ((Integer) obj2).intValue();
        // Arguments go in the dialog's own order, then the composer and a fixed h_2.B(1) mask,
        // whatever changed the constructor received.
        AppHelpers.BookMetadataEditDialog(enabled, items, labels, theme, visible,
                onSelect, onDismiss, composer, h_2.B(1));
        return Unit.INSTANCE;
    }
}
