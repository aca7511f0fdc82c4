package app.drawing;

import java.util.ArrayList;

import k2.b_2;
import l2.i_2;
import l2.l_2;

/**
 * Builds a closed fill region and an open two-part stroke from outer and inner point lists of
 * packed x (high) and y (low).
 */
public final class PathOutline {
    public final ArrayList outer;
    public final ArrayList inner;
    public final long offset;
    public final float strokeWidth;
    public final i_2 fillPath;
    public final i_2 strokePath;

    /**
     * outer must hold at least one point, and so must inner, because strokePath reads
     * inner.get(0).
     */
    public PathOutline(ArrayList outer, ArrayList inner, long offset, float strokeWidth) {
        this.outer = outer;
        this.inner = inner;
        this.offset = offset;
        this.strokeWidth = strokeWidth;

        i_2 fillBrush = l_2.a();
        long p0 = ((b_2) outer.get(0)).a;
        fillBrush.h(Float.intBitsToFloat((int) (p0 >> 32)), Float.intBitsToFloat((int) (p0 & 0xFFFFFFFFL)));
        int outerSize = outer.size();
        for (int i = 1; i < outerSize; i++) {
            long p = ((b_2) outer.get(i)).a;
            fillBrush.g(Float.intBitsToFloat((int) (p >> 32)), Float.intBitsToFloat((int) (p & 0xFFFFFFFFL)));
        }
        // Walking inner backwards joins the outer end to the inner end, so the fill outline runs
        // around the band without crossing itself.
        int idx = inner.size() - 1;
        if (idx >= 0) {
            int j = idx;
            for (;;) {
                long p = ((b_2) inner.get(j)).a;
                fillBrush.g(Float.intBitsToFloat((int) (p >> 32)), Float.intBitsToFloat((int) (p & 0xFFFFFFFFL)));
                j--;
                if (j < 0) break;
            }
        }
        // Only the fill path is closed; the stroke path stays two open polylines.
        fillBrush.d();
        fillPath = fillBrush;

        i_2 strokeBrush = l_2.a();
        long p0o = ((b_2) outer.get(0)).a;
        strokeBrush.h(Float.intBitsToFloat((int) (p0o >> 32)), Float.intBitsToFloat((int) (p0o & 0xFFFFFFFFL)));
        int outerSize2 = outer.size();
        for (int i = 1; i < outerSize2; i++) {
            long p = ((b_2) outer.get(i)).a;
            strokeBrush.g(Float.intBitsToFloat((int) (p >> 32)), Float.intBitsToFloat((int) (p & 0xFFFFFFFFL)));
        }
        long p0i = ((b_2) inner.get(0)).a;
        // A fresh move here starts a separate subpath, so no line joins outer to inner.
        strokeBrush.h(Float.intBitsToFloat((int) (p0i >> 32)), Float.intBitsToFloat((int) (p0i & 0xFFFFFFFFL)));
        int innerSize2 = inner.size();
        for (int i = 1; i < innerSize2; i++) {
            long p = ((b_2) inner.get(i)).a;
            strokeBrush.g(Float.intBitsToFloat((int) (p >> 32)), Float.intBitsToFloat((int) (p & 0xFFFFFFFFL)));
        }
        strokePath = strokeBrush;
    }
}
