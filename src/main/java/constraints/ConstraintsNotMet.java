/*
 * CacheEntry carrying an int reason code. Two instances are equal exactly when their reasons
 * match, the hash is the reason itself, and toString embeds the reason in the printed form.
 */
package constraints;

import app.ui.TextUtils2;

public final class ConstraintsNotMet extends CacheEntry {
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }

    public final int getReason() {
        return this.reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConstraintsNotMet)) {
            return false;
        }
        return this.reason == ((ConstraintsNotMet) other).reason;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.reason);
    }

    @Override
    public final String toString() {
        return TextUtils2.appendIntAndClose(new StringBuilder("ConstraintsNotMet(reason="), this.reason, ')');
    }
}
