/*
 * Holds the arguments for one of two EpisodeIndexHelper calls so they can run later as a
 * two-argument function. The constructor stores a label, a tree node, a scope, the content
 * function and a kind selector. invoke casts its first argument to j0_2 and forwards everything:
 * LabeledContent for kind 0, LabeledContentCompact for any other value.
 */
package app.ui.cards;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

import o1.j0_2;

import app.value.o0_2;

import ui.layout.tree.TreeNode;

import app.helpers.EpisodeIndexHelper;

public final class PageActionLambda implements Function2 {

    public PageActionLambda(String label, TreeNode item, o0_2 scope, Function5 content, int flags, int kind) {
        this.kind = kind;
        this.label = label;
        this.item = item;
        this.scope = scope;
        this.content = content;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Only kind 0 picks LabeledContent; every other kind, such as 1 or -1, falls through to
        // the compact variant.
        switch (this.kind) {
            case 0: {
                j0_2 composer = (j0_2) composerArg;
                ((Number) changedArg).intValue();
                EpisodeIndexHelper.LabeledContent(this.label, this.item, this.scope, this.content, composer, o1.h_2.B(1));
                return Unit.INSTANCE;
            }
            default: {
                j0_2 composer = (j0_2) composerArg;
                ((Number) changedArg).intValue();
                EpisodeIndexHelper.LabeledContentCompact(this.label, this.item, this.scope, this.content, composer, o1.h_2.B(1));
                return Unit.INSTANCE;
            }
        }
    }

    public final int kind;
    public final String label;
    public final TreeNode item;
    public final o0_2 scope;
    public final Function5 content;
}
