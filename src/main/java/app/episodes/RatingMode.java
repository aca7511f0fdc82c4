/*
 * Value type holding a single manual flag and implementing AnimationSpec2. equals and hashCode
 * depend only on that flag, so any two instances with the same flag are equal.
 */
package app.episodes;

public final class RatingMode implements AnimationSpec2 {

    public final boolean manual;

    public RatingMode(final boolean manual) {
        this.manual = manual;
    }


    @Override
    public final boolean equals(final Object p0) {
        if (this == p0) {
            return true;
        }
        if (!(p0 instanceof RatingMode)) {
            return false;
        }
        return this.manual == ((RatingMode)p0).manual;
    }

    @Override
    public final int hashCode() {
        return java.lang.Boolean.hashCode(this.manual);
    }

    @Override
    public final String toString() {
        return "RatingMode(manual=" + this.manual + ")";
    }
}
