/*
 * Defers GapUtils.NodeText for a label, tree node, scope, width, height and ControllerCallback.
 * The call runs later from a two-argument invoke whose first argument is cast to j0_2.
 */
package app.ui.cards;

import controls.ControllerCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.value.o0_2;

import app.helpers.GapUtils;

import ui.layout.tree.TreeNode;

public final class PageShapeLambda implements Function2 {

    public PageShapeLambda(String label, TreeNode item, o0_2 scope, int width, int height, ControllerCallback shape, int flags) {
        this.label = label;
        this.item = item;
        this.scope = scope;
        this.width = width;
        this.height = height;
        this.shape = shape;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        j0_2 composer = (j0_2) composerArg;
        ((Number) changedArg).intValue();
        // Arguments go through in constructor order, with flags OR-ed with 1, so flags 4 reaches
        // o1.h_2.B as 5.
        GapUtils.NodeText(this.label, this.item, this.scope, this.width, this.height, this.shape, composer, o1.h_2.B(this.flags | 1));
        return Unit.INSTANCE;
    }

    public final String label;
    public final TreeNode item;
    public final o0_2 scope;
    /**
     * width and height are forwarded exactly as given; no bounds are checked in this class.
     */
    public final int width;
    public final int height;
    public final ControllerCallback shape;
    public final int flags;
}
