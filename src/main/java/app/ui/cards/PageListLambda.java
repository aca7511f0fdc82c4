/*
 * Bundles the fourteen constructor values that CachePolicy.ItemList needs so the list can be drawn
 * again from a later two-argument call. These are a title, two tree nodes, three layout ints, a
 * listener, a view model, a callback, select and dismiss functions, a style and two flag words.
 * invoke casts the first argument to j0_2 inline and applies each stored value in constructor
 * order.
 */
package app.ui.cards;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import ui.layout.tree.TreeNode;

import listeners.ListListener;

import lists.ListViewModel;
import lists.ListCallback;

public final class PageListLambda implements Function2 {

    public PageListLambda(String title, TreeNode item, TreeNode detail, int rows, int columns, int spacing, ListListener listener, ListViewModel viewModel, ListCallback callback, Function1 onSelect, Function1 onDismiss, y1.n style, int changedFlags, int extraFlags) {
        this.title = title;
        this.item = item;
        this.detail = detail;
        this.rows = rows;
        this.columns = columns;
        this.spacing = spacing;
        this.listener = listener;
        this.viewModel = viewModel;
        this.callback = callback;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.style = style;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Number) changedArg).intValue();
        // Only changedFlags gets its low bit set before o1.h_2.B; extraFlags passes through
        // unaltered. So changedFlags 8 becomes 9, while extraFlags 8 stays 8.
        CachePolicy.ItemList(this.title, this.item, this.detail, this.rows, this.columns, this.spacing, this.listener, this.viewModel, this.callback, this.onSelect, this.onDismiss, this.style, (j0_2) composerArg, o1.h_2.B(this.changedFlags | 1), o1.h_2.B(this.extraFlags));
        return Unit.INSTANCE;
    }

    public final String title;
    public final TreeNode item;
    public final TreeNode detail;
    public final int rows;
    public final int columns;
    public final int spacing;
    public final ListListener listener;
    public final ListViewModel viewModel;
    public final ListCallback callback;
    public final Function1 onSelect;
    public final Function1 onDismiss;
    public final y1.n style;
    /**
     * This field is kept apart from extraFlags because the two are treated differently at the
     * ItemList call.
     */
    public final int changedFlags;
    public final int extraFlags;
}
