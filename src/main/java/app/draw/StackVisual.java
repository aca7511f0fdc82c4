/*
 * Immutable value holding four floats named translateY, scale, alpha and dim, with field-wise
 * equality, a matching hash and a readable toString; nothing here constrains their ranges.
 */
package app.draw;

public final class StackVisual {
    public final float translateY;
    public final float scale;
    public final float alpha;
    public final float dim;

    public StackVisual(float translateY, float scale, float alpha, float dim) {
        this.translateY = translateY;
        this.scale = scale;
        this.alpha = alpha;
        this.dim = dim;
    }

    @Override
    public boolean equals(Object other) {
                if ((this == (other))) {
                    return true;
                }
                if (!(other instanceof StackVisual)) {
                    return false;
                }
                StackVisual x = (StackVisual) (other);
                // Float.compare is used rather than ==, so NaN equals NaN and 0.0f differs from
                // -0.0f, which keeps equals consistent with Float.hashCode.
                if (!(Float.compare(this.translateY, x.translateY) == 0)) {
                    return false;
                }
                if (!(Float.compare(this.scale, x.scale) == 0)) {
                    return false;
                }
                if (!(Float.compare(this.alpha, x.alpha) == 0)) {
                    return false;
                }
                if (!(Float.compare(this.dim, x.dim) == 0)) {
                    return false;
                }
                return true;
            }

    @Override
    public int hashCode() {
                // Folds the fields in declaration order with multiplier 31; for example, all-zero
                // fields give 0, and translateY=1f with the rest zero gives
                // Float.hashCode(1f)*31*31*31, wrapping on int overflow.
                int h = Float.hashCode(this.translateY);
                h = ((h * 31) + Float.hashCode(this.scale));
                h = ((h * 31) + Float.hashCode(this.alpha));
                return ((h * 31) + Float.hashCode(this.dim));
            }

    @Override
    public String toString() {
                // For those values this yields StackVisual(translateY=1.0, scale=0.0, alpha=0.0,
                // dim=0.0), using Float's default string form.
                StringBuilder sb = new StringBuilder();
                sb.append("StackVisual(translateY=");
                sb.append(this.translateY);
                sb.append(", scale=");
                sb.append(this.scale);
                sb.append(", ");
                sb.append("alpha=");
                sb.append(this.alpha);
                sb.append(", dim=");
                sb.append(this.dim);
                sb.append(")");
                return sb.toString();
            }
}
