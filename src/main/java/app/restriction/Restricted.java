/*
 * Marks an item as restricted and carries the RemovalReason, with equality and hashing based on
 * that reason.
 */
package app.restriction;

public final class Restricted implements RestrictionState {
    public final RemovalReason reason;

    public Restricted(
            RemovalReason reason
    ) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Restricted)) return false;
        Restricted restricted = (Restricted) other;
        // Reasons are compared by reference with ==, not with equals.
        return reason == restricted.reason;
    }

    @Override
    public int hashCode() {
        // A null reason makes this method throw a NullPointerException, so the reason must be
        // non-null for hashing.
        return reason.hashCode();
    }

    @Override
    public String toString() {
        return "Restricted(reason=" + reason + ")";
    }
}
