/*
 * Stores everything CachePolicy.CountedItem needs and replays that call when invoked with a j0_2
 * first argument. That covers the label, the node, the count, the click and long-click callbacks,
 * a y1.n style and the flags.
 */
package app.ui.cards;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import ui.layout.tree.TreeNode;

public final class PageLabelLambda implements Function2 {

    public PageLabelLambda(String label, TreeNode item, int count, Function1 onClick, Function1 onLongClick, y1.n style, int flags) {
        this.label = label;
        this.item = item;
        this.count = count;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.style = style;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        j0_2 composer = (j0_2) composerArg;
        ((Number) changedArg).intValue();
        // flags is OR-ed with 1 before it goes through o1.h_2.B; for example flags 6 yields 7,
        // while 7 stays 7.
        CachePolicy.CountedItem(this.label, this.item, this.count, this.onClick, this.onLongClick, this.style, composer, o1.h_2.B(this.flags | 1));
        return Unit.INSTANCE;
    }

    public final String label;
    public final TreeNode item;
    public final int count;
    public final Function1 onClick;
    public final Function1 onLongClick;
    public final y1.n style;
    public final int flags;
}
