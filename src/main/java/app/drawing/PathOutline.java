/*
 * Builds two Compose paths from an outer and an inner point list during construction. fillPath
 * joins both lists into one closed outline, and strokePath draws them as two separate open lines.
 * The offset and strokeWidth arguments are only stored.
 */
package app.drawing;

import java.util.ArrayList;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.AndroidPath_androidKt;
import androidx.compose.ui.graphics.Path;

public final class PathOutline {
    /**
     * Elements must be Offset values, and outer needs at least one point for either path.
     */
    public final ArrayList outer;
    public final ArrayList inner;
    public final long offset;
    public final float strokeWidth;
    public final Path fillPath;
    public final Path strokePath;

    public PathOutline(ArrayList outer, ArrayList inner, long offset, float strokeWidth) {
        this.outer = outer;
        this.inner = inner;
        this.offset = offset;
        this.strokeWidth = strokeWidth;

        // Outer points run forward and inner points backward before closing, so outer [A,B,C] and
        // inner [D,E,F] give A→B→C→F→E→D→A.
        Path fillBrush = AndroidPath_androidKt.Path();
        long p0 = ((Offset) outer.get(0)).getPackedValue();
        // Offset packs x in the high 32 bits and y in the low 32 bits, which matches these shifts.
        fillBrush.moveTo(Float.intBitsToFloat((int) (p0 >> 32)), Float.intBitsToFloat((int) (p0 & 0xFFFFFFFFL)));
        int outerSize = outer.size();
        for (int i = 1; i < outerSize; i++) {
            long p = ((Offset) outer.get(i)).getPackedValue();
            fillBrush.lineTo(Float.intBitsToFloat((int) (p >> 32)), Float.intBitsToFloat((int) (p & 0xFFFFFFFFL)));
        }
        // An empty inner list skips this loop, and close then seals the outer polyline on its own.
        int idx = inner.size() - 1;
        if (idx >= 0) {
            int j = idx;
            for (;;) {
                long p = ((Offset) inner.get(j)).getPackedValue();
                fillBrush.lineTo(Float.intBitsToFloat((int) (p >> 32)), Float.intBitsToFloat((int) (p & 0xFFFFFFFFL)));
                j--;
                if (j < 0) break;
            }
        }
        fillBrush.close();
        fillPath = fillBrush;

        Path strokeBrush = AndroidPath_androidKt.Path();
        long p0o = ((Offset) outer.get(0)).getPackedValue();
        strokeBrush.moveTo(Float.intBitsToFloat((int) (p0o >> 32)), Float.intBitsToFloat((int) (p0o & 0xFFFFFFFFL)));
        int outerSize2 = outer.size();
        for (int i = 1; i < outerSize2; i++) {
            long p = ((Offset) outer.get(i)).getPackedValue();
            strokeBrush.lineTo(Float.intBitsToFloat((int) (p >> 32)), Float.intBitsToFloat((int) (p & 0xFFFFFFFFL)));
        }
        // Unlike the fill, this needs inner to be non-empty, because get(0) throws
        // IndexOutOfBoundsException on an empty list.
        long p0i = ((Offset) inner.get(0)).getPackedValue();
        // moveTo starts a new contour, so the inner line is not joined to the outer one; neither
        // contour is closed.
        strokeBrush.moveTo(Float.intBitsToFloat((int) (p0i >> 32)), Float.intBitsToFloat((int) (p0i & 0xFFFFFFFFL)));
        int innerSize2 = inner.size();
        for (int i = 1; i < innerSize2; i++) {
            long p = ((Offset) inner.get(i)).getPackedValue();
            strokeBrush.lineTo(Float.intBitsToFloat((int) (p >> 32)), Float.intBitsToFloat((int) (p & 0xFFFFFFFFL)));
        }
        strokePath = strokeBrush;
    }
}
