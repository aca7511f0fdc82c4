package app.audiobook.ui;

/**
 * Position, rotation and size of one card in a fanned layout.
 */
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
        // dx, dy, width and height are compared with b4.f_2.b, while rotation uses Float.compare,
        // so -0.0 and 0.0 rotations differ and NaN equals NaN.
        if (!b4.f_2.b(this.dx, fanPose.dx) || !b4.f_2.b(this.dy, fanPose.dy)) {
            return false;
        }
        if (Float.compare(this.rotation, fanPose.rotation) != 0) {
            return false;
        }
        return b4.f_2.b(this.width, fanPose.width) && b4.f_2.b(this.height, fanPose.height);
    }

    @Override
    public int hashCode() {
        int iHashCode = Float.hashCode(this.dx);
        // The hash folds dx, dy, rotation, width and height in that order with multiplier 31; it
        // must stay consistent with equals.
        return Float.hashCode(this.height) + app.sourceimport.HashUtils.combineFloat(this.width, app.sourceimport.HashUtils.combineFloat(this.rotation, app.sourceimport.HashUtils.combineFloat(this.dy, iHashCode * 31, 31), 31), 31);
    }

    @Override
    public String toString() {
        String dxText = b4.f_2.c(this.dx);
        String dyText = b4.f_2.c(this.dy);
        String widthText = b4.f_2.c(this.width);
        String heightText = b4.f_2.c(this.height);
        StringBuilder sbBuildStringFive = app.compose.ComposeUtils.buildStringFive("FanPose(dx=", dxText, ", dy=", dyText, ", rotation=");
        sbBuildStringFive.append(this.rotation);
        sbBuildStringFive.append(", width=");
        sbBuildStringFive.append(widthText);
        sbBuildStringFive.append(", height=");
        return prompts.StringFormatter.finish(sbBuildStringFive, heightText, ")");
    }
}
