/*
 * Composable callback that, according to arg2, draws one piece of an AnimeDetails in the given
 * color: a fixed text literal, the title with a style read through j(h5_2.a), the icon through
 * k1.a1_2.b, the subtitle, or the description. Every branch first passes the changed flags to S,
 * calls V instead of drawing when S returns false, and returns Unit either way.
 */
package app.draw;

import app.library.model.AnimeDetails;

import i0.q2_2;

import app.compose.lambdas.g5_2;
import app.compose.lambdas.h5_2;
import app.compose.lambdas.q4_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Renders a text or an icon from an AnimeDetails label in the given color.
 */
public final class StatusTextContent implements Function2 {
    /**
     * Values 0 to 3 pick the fixed text, title, icon and subtitle; every other value, including
     * negatives, draws the description.
     */
    public final int arg2;
    public final AnimeDetails label;
    /**
     * Passed unchanged as the color argument in every branch.
     */
    public final long color;

    public StatusTextContent(AnimeDetails label, long color, int arg2) {
        this.arg2 = arg2;
        this.label = label;
        this.color = color;
    }

    @Override
    public Object invoke(Object compositionArg, Object changedArg) {
                switch (arg2) {
                    case 0: {
                    o1.j0_2 composer = (o1.j0_2) compositionArg;
                    int i = ((Integer) changedArg).intValue();
                    // For changed=2, S gets 0 and false, since 2&1 is 0 and 2&3 equals 2; for
                    // changed=3, it gets 1 and true.
                    if (composer.S(i & 1, (i & 3) != 2)) {
                        q4_2.b("MAL", null, this.color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138);
                    } else {
                        composer.V();
                    }
                    return Unit.INSTANCE;
                    }
                    case 1: {
                    o1.j0_2 composer2 = (o1.j0_2) compositionArg;
                    int j = ((Integer) changedArg).intValue();
                    if (composer2.S(j & 1, (j & 3) != 2)) {
                        String string = this.label.title;
                        // Only the title branch passes a style; the other text branches pass null
                        // in that position and use 262138 instead of 131066 as the last argument.
                        p3.o0_2 style = ((g5_2) composer2.j(h5_2.a)).k;
                        q4_2.b(string, null, this.color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, style, composer2, 0, 0, 131066);
                    } else {
                        composer2.V();
                    }
                    return Unit.INSTANCE;
                    }
                    case 2: {
                    o1.j0_2 composer3 = (o1.j0_2) compositionArg;
                    int k = ((Integer) changedArg).intValue();
                    if (composer3.S(k & 1, (k & 3) != 2)) {
                        // The icon branch calls a different function, passing the label's icon and
                        // q2_2.m(e2.l_2.b, 20) along with the color.
                        k1.a1_2.b(android.support.v4.media.session.b_2.i(), this.label.icon, q2_2.m(e2.l_2.b, 20), this.color, composer3, 384, 0);
                    } else {
                        composer3.V();
                    }
                    return Unit.INSTANCE;
                    }
                    case 3: {
                    o1.j0_2 composer4 = (o1.j0_2) compositionArg;
                    int l = ((Integer) changedArg).intValue();
                    if (composer4.S(l & 1, (l & 3) != 2)) {
                        q4_2.b(this.label.subtitle, null, this.color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer4, 0, 0, 262138);
                    } else {
                        composer4.V();
                    }
                    return Unit.INSTANCE;
                    }
                    default: {
                    o1.j0_2 composer5 = (o1.j0_2) compositionArg;
                    int m = ((Integer) changedArg).intValue();
                    if (composer5.S(m & 1, (m & 3) != 2)) {
                        q4_2.b(this.label.description, null, this.color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer5, 0, 0, 262138);
                    } else {
                        composer5.V();
                    }
                    return Unit.INSTANCE;
                    }
                }
            }
}
