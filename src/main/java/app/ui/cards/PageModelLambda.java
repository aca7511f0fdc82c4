/*
 * Replays an EpisodeIndexHelper annotated-label call for a stored p3.g_2 model, modifier and scope
 * when run as a two-argument function. kind chooses the full or the compact variant at call time,
 * and both variants receive flags with its low bit set.
 */
package app.ui.cards;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.value.o0_2;

import app.helpers.EpisodeIndexHelper;

public final class PageModelLambda implements Function2 {

    public PageModelLambda(p3.g_2 model, e2.o_2 modifier, o0_2 scope, int flags, int kind) {
        this.kind = kind;
        this.model = model;
        this.modifier = modifier;
        this.scope = scope;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        j0_2 composer = (j0_2) composerArg;
        ((Number) changedArg).intValue();
        // kind 0 means AnnotatedLabel; any nonzero value, such as 2, takes AnnotatedLabelCompact.
        switch (kind) {
            case 0:
                EpisodeIndexHelper.AnnotatedLabel(this.model, this.modifier, this.scope, composer, o1.h_2.B(this.flags | 1));
                return Unit.INSTANCE;
            default:
                EpisodeIndexHelper.AnnotatedLabelCompact(this.model, this.modifier, this.scope, composer, o1.h_2.B(this.flags | 1));
                return Unit.INSTANCE;
        }
    }

    public final int kind;
    public final p3.g_2 model;
    public final e2.o_2 modifier;
    public final o0_2 scope;
    /**
     * Because it is OR-ed with 1 on each call, flags 0 and flags 1 produce the same value.
     */
    public final int flags;
}
