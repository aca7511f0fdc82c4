/*
 * Holds a user id and a list of rates in final fields. Equality and hash combine the id with the
 * list's own element-by-element comparison, so two snapshots match when their ids match and their
 * lists hold equal elements in the same order.
 */
package app.rates;

import java.util.ArrayList;
import java.util.List;

public final class RateSnapshot {
    public final int userId;
    public final ArrayList rates;

    public RateSnapshot(ArrayList rates, int userId) {
        this.userId = userId;
        this.rates = rates;
    }

    /**
     * Returns the stored list object itself, so changing that list also changes later equals and
     * hashCode results.
     */
    public final List getRates() {
        return this.rates;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RateSnapshot)) {
            return false;
        }
        RateSnapshot snapshot = (RateSnapshot) other;
        return (this.userId == snapshot.userId) && this.rates.equals(snapshot.rates);
    }

    public final int hashCode() {
        // For userId 2 and an empty list this gives 2 * 31 + 1 = 63.
        int result = Integer.hashCode(this.userId);
        result = 31 * result;
        result = result + this.rates.hashCode();
        return result;
    }

    public final String toString() {
        return "ShikiSnapshot(userId=" + this.userId + ", rates=" + this.rates + ")";
    }
}
