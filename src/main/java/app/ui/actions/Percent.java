/*
 * Wraps one int as a SourceComparator value, with equality, hash and text form all taken from that
 * int, so Percent(50) equals any other Percent(50).
 */
package app.ui.actions;

public final class Percent implements SourceComparator {
    public final int value;

    public Percent(int n) {
        this.value = n;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Percent)) {
            return false;
        }
        return this.value == ((Percent) obj).value;
    }

    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    public final String toString() {
        return "Percent(value=" + this.value + ")";
    }
}
