/*
 * Immutable pose of five floats: offsets, size and a rotation. Four of them are compared and
 * printed as Dp values; rotation is a plain float. equals, hashCode and toString are written by
 * hand to match that split.
 */
package app.audiobook.ui;

public final class FanPose {
    public final float dx;
    public final float dy;
    public final float rotation;
    public final float width;
    public final float height;

    public FanPose(float dx, float dy, float rotation, float width, float height) {
        this.dx = dx;
        this.dy = dy;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FanPose)) {
            return false;
        }
        FanPose fanPose = (FanPose) obj;
        // dx, dy, width and height are compared as Dp (Dp.equals), while rotation uses Float.compare,
        // so -0.0 and 0.0 rotations differ and NaN equals NaN.
        if (!dpEquals(this.dx, fanPose.dx) || !dpEquals(this.dy, fanPose.dy)) {
            return false;
        }
        if (Float.compare(this.rotation, fanPose.rotation) != 0) {
            return false;
        }
        return dpEquals(this.width, fanPose.width) && dpEquals(this.height, fanPose.height);
    }

    @Override
    public int hashCode() {
        // Expands to the usual 31-polynomial: ((((h(dx)*31 + h(dy))*31 + h(rotation))*31 +
        // h(width))*31) + h(height). Float.hashCode agrees with Float.compare on NaN and signed
        // zero, so equal poses hash alike.
        int iHashCode = Float.hashCode(this.dx);
        return Float.hashCode(this.height) + combineFloatHash(this.width, combineFloatHash(this.rotation, combineFloatHash(this.dy, iHashCode * 31, 31), 31), 31);
    }

    @Override
    public String toString() {
        String dxText = dpText(this.dx);
        String dyText = dpText(this.dy);
        String widthText = dpText(this.width);
        String heightText = dpText(this.height);
        // Only rotation is appended as a raw float; the Dp fields use dpText, e.g.
        // "FanPose(dx=3.0.dp, dy=0.0.dp, rotation=12.5, width=...)".
        StringBuilder sbBuildStringFive = new StringBuilder("FanPose(dx=").append(dxText).append(", dy=").append(dyText).append(", rotation=");
        sbBuildStringFive.append(this.rotation);
        sbBuildStringFive.append(", width=");
        sbBuildStringFive.append(widthText);
        sbBuildStringFive.append(", height=");
        return sbBuildStringFive.append(heightText).append(")").toString();
    }

    /** One hash step: (hash(value) + acc) * multiplier. */
    private static int combineFloatHash(float value, int acc, int multiplier) {
        return (Float.hashCode(value) + acc) * multiplier;
    }

    /** Dp equality (Dp.equals-impl0, which Java cannot name). */
    private static boolean dpEquals(float a, float b) {
        return Float.compare(a, b) == 0;
    }

    /** Dp.toString: "Dp.Unspecified" for NaN, else e.g. "3.0.dp". */
    private static String dpText(float value) {
        return Float.isNaN(value) ? "Dp.Unspecified" : value + ".dp";
    }
}
