/*
 * Defers EpisodeIndexHelper.TitledSurface. The constructor captures color, modifier, content
 * state, padding, title, subtitle, style and flags. invoke passes them through in that order,
 * together with the first argument cast to j0_2. Nothing branches here, so every invocation makes
 * the same TitledSurface call with the captured values.
 */
package app.ui.cards;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import app.helpers.EpisodeIndexHelper;

public final class PageLayoutLambda implements Function2 {

    public PageLayoutLambda(long color, e2.o_2 modifier, l2.s0_2 contentState, float padding, String title, String subtitle, y1.n style, int flags) {
        this.color = color;
        this.modifier = modifier;
        this.contentState = contentState;
        this.padding = padding;
        this.title = title;
        this.subtitle = subtitle;
        this.style = style;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        j0_2 composer = (j0_2) composerArg;
        ((Number) changedArg).intValue();
        // The low bit of flags is forced on, so flags 0 becomes 1 before o1.h_2.B.
        EpisodeIndexHelper.TitledSurface(this.color, this.modifier, this.contentState, this.padding, this.title, this.subtitle, this.style, composer, o1.h_2.B(this.flags | 1));
        return Unit.INSTANCE;
    }

    public final long color;
    public final e2.o_2 modifier;
    public final l2.s0_2 contentState;
    public final float padding;
    public final String title;
    public final String subtitle;
    public final y1.n style;
    public final int flags;
}
