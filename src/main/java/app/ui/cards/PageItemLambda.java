/*
 * Wraps a FeedbackFactory.NodeLabel call for a label and tree node so it can run later as a
 * two-argument function whose first argument is cast to j0_2.
 */
package app.ui.cards;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import ui.layout.tree.TreeNode;

import app.helpers.FeedbackFactory;

public final class PageItemLambda implements Function2 {

    public PageItemLambda(String label, TreeNode item, int flags, int kind) {
        this.kind = kind;
        this.label = label;
        this.item = item;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        j0_2 composer = (j0_2) composerArg;
        ((Number) changedArg).intValue();
        // The kind 0 branch and the default branch make the same NodeLabel call with the same
        // arguments, so the stored kind does not change the result.
        switch (kind) {
            case 0:
                FeedbackFactory.NodeLabel(this.label, this.item, composer, o1.h_2.B(1));
                return Unit.INSTANCE;
            default:
                FeedbackFactory.NodeLabel(this.label, this.item, composer, o1.h_2.B(1));
                return Unit.INSTANCE;
        }
    }

    public final int kind;
    public final String label;
    public final TreeNode item;
}
