/*
 * Orders Stroke objects by the float held in the low 32 bits of their packed field, using
 * compareValues on the two values.
 */
package app.drawing;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PointComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        long j1 = ((Stroke) a).packed;
        float x1 = Float.intBitsToFloat((int) (j1 & 0xffffffffL));
        long j2 = ((Stroke) b).packed;
        float x2 = Float.intBitsToFloat((int) (j2 & 0xffffffffL));
        return ComparisonsKt.compareValues(x1, x2);
    }
}
