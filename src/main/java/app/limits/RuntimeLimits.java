/*
 * Reports fixed runtime limits only through toString; it has no fields, so equals holds between
 * any two instances.
 */
package app.limits;

import app.ui.TextUtils2;

public final class RuntimeLimits {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RuntimeLimits)) return false;
        return true;
    }

    /**
     * Combines the constants that toString shows, so every instance returns the same hash,
     * consistent with equals.
     */
    @Override
    public final int hashCode() {
        return Integer.hashCode(500) + TextUtils2.hashCombine(3, TextUtils2.hashCombine(4, TextUtils2.hashCombine(2097152, Long.hashCode(15000L) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "RuntimeLimits(operationTimeoutMs=15000, maxResponseBytes=2097152, maxRequestsPerOperation=4, maxRedirects=3, maxItems=500)";
    }
}
