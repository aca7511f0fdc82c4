/*
 * A value holder for the fraction of an image to trim from each side. Equality, hashing and the
 * text form cover all four floats. The no-argument constructor gives zero on every side.
 */
package app.player2;

public final class CoverTrim {

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public CoverTrim() {
        this(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public CoverTrim(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * A shared CoverDetector instance exposed on the class.
     */
    public static final CoverDetector Companion = new CoverDetector();

    @Override
    public final boolean equals(Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (!(aObj instanceof CoverTrim)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        // This keeps equals consistent with Float.hashCode.
        return Float.compare(left, ((CoverTrim)aObj).left) == 0
                && Float.compare(top, ((CoverTrim)aObj).top) == 0
                && Float.compare(right, ((CoverTrim)aObj).right) == 0
                && Float.compare(bottom, ((CoverTrim)aObj).bottom) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines left, top, right and bottom in that order with multiplier 31.
        return Float.hashCode(bottom)
                + (Float.hashCode(right) + (Float.hashCode(top) + Float.hashCode(left) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "CoverTrim(left="
                + left
                + ", top="
                + top
                + ", right="
                + right
                + ", bottom="
                + bottom
                + ")";
    }
}
