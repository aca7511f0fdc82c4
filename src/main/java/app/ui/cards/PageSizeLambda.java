/*
 * Captures the arguments of GapUtils' weighted node-text call and replays them when invoked as a
 * two-argument function. Those arguments are a label, a node, a float weight, a scope, an e2.f_2
 * state, a width, a height and a ControllerCallback. The kind field is fixed at construction and
 * chooses WeightedNodeText or WeightedNodeTextCompact on each call. Both receive identical values,
 * plus flags with its low bit set.
 */
package app.ui.cards;

import controls.ControllerCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.value.o0_2;

import app.helpers.GapUtils;

import ui.layout.tree.TreeNode;

public final class PageSizeLambda implements Function2 {

    public PageSizeLambda(String label, TreeNode item, float weight, o0_2 scope, e2.f_2 state, int width, int height, ControllerCallback shape, int flags, int kind) {
        this.kind = kind;
        this.label = label;
        this.item = item;
        this.weight = weight;
        this.scope = scope;
        this.state = state;
        this.width = width;
        this.height = height;
        this.shape = shape;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        j0_2 composer = (j0_2) composerArg;
        ((Number) changedArg).intValue();
        // kind is read once into a local before the switch. 0 selects WeightedNodeText and any
        // other value selects the compact form.
        switch (kind) {
            case 0:
                GapUtils.WeightedNodeText(this.label, this.item, this.weight, this.scope, this.state, this.width, this.height, this.shape, composer, o1.h_2.B(this.flags | 1));
                return Unit.INSTANCE;
            default:
                GapUtils.WeightedNodeTextCompact(this.label, this.item, this.weight, this.scope, this.state, this.width, this.height, this.shape, composer, o1.h_2.B(this.flags | 1));
                return Unit.INSTANCE;
        }
    }

    public final int kind;
    public final String label;
    public final TreeNode item;
    public final float weight;
    public final o0_2 scope;
    public final e2.f_2 state;
    public final int width;
    public final int height;
    public final ControllerCallback shape;
    public final int flags;
}
