/*
 * Turns an AnimeDetails and a kind into a content function. Every branch tests the Integer
 * argument's two low bits through composer.S and either draws or calls composer.V. Only what is
 * drawn differs by kind.
 */
package app.ui.compose;

import app.library.model.AnimeDetails;

import i0.q2_2;

import app.compose.lambdas.a1_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Slot content: a caption for kinds 0-5, an icon otherwise.
public final class IconSlotInvoker implements Function2 {
    public final int kind;
    /**
     * owner's fields are read at each invoke rather than copied when the invoker is built.
     */
    public final AnimeDetails owner;

    public IconSlotInvoker(AnimeDetails animeDetails, int i) {
        this.kind = i;
        this.owner = animeDetails;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each case casts and unboxes its own arguments, so in every branch a null Integer throws
        // NullPointerException at the int assignment.
        switch (this.kind) {
            case 0:
                o1.j0_2 composer0 = (o1.j0_2) obj;
                int i = (Integer) obj2;
                // composer.S gets bit 0 of the flags and whether the two low bits differ from 2.
                // Flags 2 gives S(0, false), flags 3 gives S(1, true), and flags 0 gives S(0,
                // true). When S returns false, nothing is drawn and composer.V runs instead.
                if (composer0.S(i & 1, (i & 3) != 2)) {
                    // Unlike in ActionLambda, the caption gets a null modifier and a literal 0 as
                    // its last int, not a value from o1.h_2.B.
                    EpisodeComposables.Caption(this.owner.labelA, null, composer0, 0);
                } else {
                    composer0.V();
                }
                return Unit.INSTANCE;
            case 1:
                o1.j0_2 composer = (o1.j0_2) obj;
                int i2 = (Integer) obj2;
                if (composer.S(i2 & 1, (i2 & 3) != 2)) {
                    // Cases 1 to 5 repeat case 0 and differ only in which label field, labelB to
                    // labelF, they pass.
                    EpisodeComposables.Caption(this.owner.labelB, null, composer, 0);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            case 2:
                o1.j0_2 composer2 = (o1.j0_2) obj;
                int i3 = (Integer) obj2;
                if (composer2.S(i3 & 1, (i3 & 3) != 2)) {
                    EpisodeComposables.Caption(this.owner.labelC, null, composer2, 0);
                } else {
                    composer2.V();
                }
                return Unit.INSTANCE;
            case 3:
                o1.j0_2 composer3 = (o1.j0_2) obj;
                int i4 = (Integer) obj2;
                if (composer3.S(i4 & 1, (i4 & 3) != 2)) {
                    EpisodeComposables.Caption(this.owner.labelD, null, composer3, 0);
                } else {
                    composer3.V();
                }
                return Unit.INSTANCE;
            case 4:
                o1.j0_2 composer4 = (o1.j0_2) obj;
                int i5 = (Integer) obj2;
                if (composer4.S(i5 & 1, (i5 & 3) != 2)) {
                    EpisodeComposables.Caption(this.owner.labelE, null, composer4, 0);
                } else {
                    composer4.V();
                }
                return Unit.INSTANCE;
            case 5:
                o1.j0_2 composer5 = (o1.j0_2) obj;
                int i6 = (Integer) obj2;
                if (composer5.S(i6 & 1, (i6 & 3) != 2)) {
                    EpisodeComposables.Caption(this.owner.labelF, null, composer5, 0);
                } else {
                    composer5.V();
                }
                return Unit.INSTANCE;
            default:
                o1.j0_2 composer6 = (o1.j0_2) obj;
                int i7 = (Integer) obj2;
                if (composer6.S(i7 & 1, (i7 & 3) != 2)) {
                    // The icon branch keeps the same flag test as the captions. Apart from
                    // owner.icon, every argument to a1_2.b here is a fixed value.
                    a1_2.b(android.support.v4.media.session.b_2.i(), this.owner.icon, q2_2.m(e2.l_2.b, 22), 0L, composer6, 384, 8);
                } else {
                    composer6.V();
                }
                return Unit.INSTANCE;
        }
    }
}
