/*
 * Defers an EpisodeIndexHelper.StyledLabel call. The constructor keeps the label, modifier, scope
 * and two ints, and invoke replays them with the first argument cast to j0_2.
 */
package app.ui.cards;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.value.o0_2;

import app.helpers.EpisodeIndexHelper;

public final class PageIndexLambda implements Function2 {

    public PageIndexLambda(String label, e2.o_2 modifier, o0_2 scope, int index, int flags) {
        this.label = label;
        this.modifier = modifier;
        this.scope = scope;
        this.index = index;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        j0_2 composer = (j0_2) composerArg;
        ((Number) changedArg).intValue();
        // index is OR-ed with 1 before o1.h_2.B, so 4 becomes 5 and an odd value stays the same;
        // flags goes through as is.
        EpisodeIndexHelper.StyledLabel(this.label, this.modifier, this.scope, composer, o1.h_2.B(this.index | 1), this.flags);
        return Unit.INSTANCE;
    }

    public final String label;
    public final e2.o_2 modifier;
    public final o0_2 scope;
    public final int index;
    public final int flags;
}
