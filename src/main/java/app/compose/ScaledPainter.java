/*
 * Reports a size taken from sizeSource and, when drawing, scales the canvas so that this size
 * spans the whole draw area, then hands the canvas to sizeSource.d.
 */
package app.compose;

import l2.c_2;

import app.motion.i_2;

import n2.d_2;

import q2.b_2;

import x.j0_2;

import za.j_2;

public final class ScaledPainter extends b_2 {
    public final j_2 sizeSource;

    public ScaledPainter(j_2 sizeSource) {
        this.sizeSource = sizeSource;
    }

    @Override
    public final long h() {
        int width = this.sizeSource.b();
        // A value of zero or less becomes NaN; b() is packed into the high 32 bits and a() into
        // the low 32 bits.
        float widthF = width > 0 ? (float) width : Float.NaN;
        int height = this.sizeSource.a();
        float heightF = height > 0 ? (float) height : Float.NaN;
        return ((long) Float.floatToRawIntBits(widthF)) << 32 | ((long) Float.floatToRawIntBits(heightF) & 4294967295L);
    }

    @Override
    public final void i(d_2 drawScope) {
        int intrinsicWidth = this.sizeSource.b();
        // Example: a 200-wide draw area and b() of 100 give scaleX 2; when b() or a() is zero or
        // less, that axis keeps scale 1.
        float scaleX = intrinsicWidth > 0 ? Float.intBitsToFloat((int) (drawScope.e() >> 32)) / (float) intrinsicWidth : 1.0f;
        int intrinsicHeight = this.sizeSource.a();
        float scaleY = intrinsicHeight > 0 ? Float.intBitsToFloat((int) (drawScope.e() & 4294967295L)) / (float) intrinsicHeight : 1.0f;
        oa.m drawContext = drawScope.j0();
        long saved = drawContext.f();
        drawContext.c().h();
        // The state saved from f() is restored in finally, so the scale does not outlast this draw
        // even if sizeSource.d throws.
        try {
            ((i_2) drawContext.a).s(scaleX, scaleY, 0L);
            this.sizeSource.d(c_2.a(drawScope.j0().c()));
        } finally {
            j0_2.m(drawContext, saved);
        }
    }
}
