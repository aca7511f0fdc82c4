/*
 * Captures an item's label, tree node, scope, position and two click callbacks so that a later
 * two-argument call can draw it through CachePolicy. invoke casts the first argument to j0_2, and
 * the second argument must be a Number or its cast throws. The stored values go to IndexedItem
 * when kind is 0 and to IndexedItemCompact otherwise.
 */
package app.ui.cards;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.value.o0_2;

import ui.layout.tree.TreeNode;

public final class PageClickLambda implements Function2 {

    public PageClickLambda(String label, TreeNode item, o0_2 scope, int index, Function1 onClick, Function1 onLongClick, int flags, int kind) {
        this.kind = kind;
        this.label = label;
        this.item = item;
        this.scope = scope;
        this.index = index;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // The kind is fixed at construction, so each instance always takes the same branch.
        switch (this.kind) {
            case 0: {
                j0_2 composer = (j0_2) composerArg;
                ((Number) changedArg).intValue();
                CachePolicy.IndexedItem(this.label, this.item, this.scope, this.index, this.onClick, this.onLongClick, composer, o1.h_2.B(1));
                return Unit.INSTANCE;
            }
            default: {
                j0_2 composer = (j0_2) composerArg;
                ((Number) changedArg).intValue();
                CachePolicy.IndexedItemCompact(this.label, this.item, this.scope, this.index, this.onClick, this.onLongClick, composer, o1.h_2.B(1));
                return Unit.INSTANCE;
            }
        }
    }

    public final int kind;
    public final String label;
    public final TreeNode item;
    public final o0_2 scope;
    /**
     * The position is forwarded to CachePolicy unchanged; no range check is made here.
     */
    public final int index;
    public final Function1 onClick;
    public final Function1 onLongClick;
}
