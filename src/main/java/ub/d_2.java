/*
 * Holds ten final fields that the constructor sets once, in parameter order: an s_2, a UUID, an
 * o_2, a vb.d_2, a list and five Boolean wrappers, each of which may be null.
 */
package ub;

import java.util.List;
import java.util.UUID;

public final class d_2 {
    public final s_2 a;
    public final UUID b;
    public final o_2 c;
    public final vb.d_2 d;
    public final List e;
    public final Boolean f;
    public final Boolean g;
    public final Boolean h;
    public final Boolean i;
    public final Boolean j;

    public d_2(s_2 a, UUID b, o_2 c, vb.d_2 d1, List e, Boolean f, Boolean g, Boolean h, Boolean i, Boolean j) {
        this.a = a;
        this.b = b;
        this.c = c;
        d = d1;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }
}
