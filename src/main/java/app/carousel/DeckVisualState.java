/*
 * Immutable bundle of five transform floats (translateY, scale, rotation, alpha and dim), with
 * value equality over all five.
 */
package app.carousel;

public final class DeckVisualState {
    public final float translateY;
    public final float scale;
    public final float rotation;
    public final float alpha;
    public final float dim;

    public DeckVisualState(float translateY, float scale, float rotation, float alpha, float dim) {
        this.translateY = translateY;
        this.scale = scale;
        this.rotation = rotation;
        this.alpha = alpha;
        this.dim = dim;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeckVisualState)) {
            return false;
        }
        DeckVisualState other2 = (DeckVisualState) other;
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f,
        // which keeps equals consistent with Float.hashCode.
        if (Float.compare(this.translateY, other2.translateY) != 0) {
            return false;
        }
        if (Float.compare(this.scale, other2.scale) != 0) {
            return false;
        }
        if (Float.compare(this.rotation, other2.rotation) != 0) {
            return false;
        }
        if (Float.compare(this.alpha, other2.alpha) != 0) {
            return false;
        }
        return Float.compare(this.dim, other2.dim) == 0;
    }

    public final int hashCode() {
        // Expands to (((translateY*31 + scale)*31 + rotation)*31 + alpha)*31 + dim over the
        // Float.hashCode values, so reordering the fields changes every hash.
        return Float.hashCode(this.dim) + (Float.hashCode(this.alpha) + (Float.hashCode(this.rotation) + (Float.hashCode(this.scale) + Float.hashCode(this.translateY) * 31) * 31) * 31) * 31;
    }

    public final String toString() {
        return "DeckVisualState(translateY=" + this.translateY + ", scale=" + this.scale + ", rotation=" + this.rotation + ", alpha=" + this.alpha + ", dim=" + this.dim + ")";
    }
}
