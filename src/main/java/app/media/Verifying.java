/*
 * Singleton status with no fields; any Verifying equals any other and all share one fixed hash
 * code.
 */
package app.media;

public final class Verifying implements ModelStatus {
    public static final Verifying instance = new Verifying();

    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof Verifying;
    }

    public int hashCode() {
        return 1916443463;
    }

    public String toString() {
        return "Verifying";
    }
}
