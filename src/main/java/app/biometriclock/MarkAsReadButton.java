/*
 * Compose lambda whose branch is fixed by the constructor used. Id 0 calls b_2.a again with the
 * isRead and readingLocked flags and a changed value from h_2.B(1). Id 1 draws a 20-unit icon
 * whose label depends on isRead and whose tint depends on readingLocked. Both branches return
 * Unit.
 */
package app.biometriclock;

import i0.q2_2;

import app.compose.lambdas.a1_2;
import app.compose.lambdas.h0_2;
import app.compose.lambdas.i0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import l2.w_2;

import o1.j0_2;

public final class MarkAsReadButton implements Function2 {
    public final int id;
    public final boolean isRead;
    public final boolean readingLocked;

    /**
     * Fixes id 0, the branch that forwards both flags to b_2.a; the int argument is not stored.
     */
    public MarkAsReadButton(int changed, boolean bl, boolean bl2) {
        this.id = 0;
        this.isRead = bl;
        this.readingLocked = bl2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        j0_2 composer = (j0_2)object;
        int n2 = this.id;
        boolean read = this.isRead;
        boolean locked = this.readingLocked;
        switch (n2) {
            case 0: {
                int changed = o1.h_2.B(1);
                android.support.v4.media.session.b_2.a(read, locked, composer, changed);
                return Unit.INSTANCE;
            }
        }
        int n = (Integer)object2;
        // S decides from the low bits of the changed flags whether to draw. When it returns false,
        // V() is called instead and nothing is drawn.
        if (composer.S(1 & n, (n & 3) != 2)) {
            r2.f_2 icon = android.support.v4.media.session.b_2.h();
            // When isRead is true the escaped label is shown; otherwise the label is "Mark as
            // read".
            String label = read ? "\u041e\u0442\u043c\u0435\u0442\u0438\u0442\u044c \u043f\u0440\u043e\u0447\u0438\u0442\u0430\u043d\u043d\u043e\u0439" : "Mark as read";
            long l;
            // When reading is locked, the s value read through composer.j is used as the tint
            // unchanged. Otherwise it is passed through w_2.b with 0.28f first. Each branch opens
            // its own b0 key and closes it with p(false).
            if (locked) {
                composer.b0(-1166549030);
                l = ((h0_2)composer.j(i0_2.a)).s;
                composer.p(false);
            } else {
                composer.b0(-1166453178);
                l = w_2.b(((h0_2)composer.j(i0_2.a)).s, 0.28f);
                composer.p(false);
            }
            a1_2.b(icon, label, q2_2.m(e2.l_2.b, 20), l, composer, 384, 0);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }

    /**
     * Fixes id 1, the drawing branch that reads the two-argument invoke call.
     */
    public MarkAsReadButton(boolean bl, boolean bl2) {
        this.id = 1;
        this.isRead = bl;
        this.readingLocked = bl2;
    }
}
