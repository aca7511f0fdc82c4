package app.session;

public final class MeasureCache {
    public int count;
    public long offsetA = 0;
    public long offsetD = 0;
    public long offsetC = 0;
    public long offsetB = 0;

    // weighted average: a quarter of the new value, three quarters of the previous one
    public static long scaleOffset(long offset, long duration) {
        // A previous value of 0 lets the new one pass through.
        if (duration == 0) {
            return offset;
        }
        // Each term truncates before adding. For example, offset 100 with previous 200 gives 150 +
        // 25 = 175.
        return (duration / 4) * 3 + (offset / 4);
    }
}
