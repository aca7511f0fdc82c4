/*
 * Immutable value holding a position (x, y) and per-axis scale factors, with value-based equality,
 * hashing and a readable string form.
 */
package app.anime;

public final class BubbleTransform {
    public final float x;
    public final float y;
    public final float scaleX;
    public final float scaleY;

    public BubbleTransform(float f, float f2, float f3, float f4) {
        this.x = f;
        this.y = f2;
        this.scaleX = f3;
        this.scaleY = f4;
    }

    /**
     * Uses Float.compare rather than ==, so NaN equals NaN and 0.0f differs from -0.0f, which
     * matches how Float.hashCode treats those values.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BubbleTransform)) {
            return false;
        }
        BubbleTransform bubbleTransform = (BubbleTransform) obj;
        return Float.compare(this.x, bubbleTransform.x) == 0 && Float.compare(this.y, bubbleTransform.y) == 0 && Float.compare(this.scaleX, bubbleTransform.scaleX) == 0 && Float.compare(this.scaleY, bubbleTransform.scaleY) == 0;
    }

    /**
     * Folds the four Float.hashCode values left to right with multiplier 31, as
     * ((x*31+y)*31+scaleX)*31+scaleY.
     */
    public int hashCode() {
        return Float.hashCode(this.scaleY) + ((Float.hashCode(this.scaleX) + ((Float.hashCode(this.y) + (Float.hashCode(this.x) * 31)) * 31)) * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BubbleTransform(x=");
        sb.append(this.x);
        sb.append(", y=");
        sb.append(this.y);
        sb.append(", scaleX=");
        sb.append(this.scaleX);
        sb.append(", scaleY=");
        sb.append(this.scaleY);
        sb.append(')');
        return sb.toString();
    }
}
