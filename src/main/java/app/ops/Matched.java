/*
 * Holds a single accuracy value. Two instances are equal when they hold the same Accuracy
 * reference, and hashCode and toString follow that field. The accuracy must not be null, because
 * hashCode calls a method on it directly.
 */
package app.ops;

// data class: equals, hashCode, and toString are overridden.
public final class Matched {
    public final Accuracy accuracy;

    public Matched(Accuracy idType) {
        this.accuracy = idType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Matched)) {
            return false;
        }
        return this.accuracy == ((Matched) obj).accuracy;
    }

    public int hashCode() {
        return this.accuracy.hashCode();
    }

    public String toString() {
        return "Matched(accuracy=" + this.accuracy + ")";
    }
}
