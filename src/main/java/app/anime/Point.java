/*
 * Immutable 2D float coordinate with value equality, using the same Float.compare equality and
 * 31-multiplier hashing rules as BubbleTransform.
 */
package app.anime;

public final class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Point)) return false;
        Point point = (Point) o;
        return Float.compare(this.x, point.x) == 0 && Float.compare(this.y, point.y) == 0;
    }

    public int hashCode() {
        // The hash is hash(x)*31 + hash(y), so swapping x and y usually changes it.
        return (Float.hashCode(this.x) * 31) + Float.hashCode(this.y);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Point(x=");
        sb.append(this.x);
        sb.append(", y=");
        sb.append(this.y);
        sb.append(')');
        return sb.toString();
    }
}
