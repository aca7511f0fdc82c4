/*
 * Failure status holding a reason string, rendered by toString as Failed(reason=...).
 */
package app.media;

public final class Failed implements ModelStatus {
    public final String reason;

    public Failed(String reason) {
        this.reason = reason;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Failed)) return false;
        return this.reason == ((Failed) other).reason;
    }

    public int hashCode() {
        // The hash comes straight from reason, so reason must be non-null by the time this object
        // is hashed.
        return this.reason.hashCode();
    }

    public String toString() {
        return "Failed(reason=" + this.reason + ")";
    }
}
