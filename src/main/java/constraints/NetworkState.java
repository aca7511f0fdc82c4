/*
 * Immutable snapshot of four booleans: connected, validated, metered and not roaming. Equality
 * compares all four flags. The hash treats each flag as 1 or 0 and weights it by a power of 31,
 * and toString prints the flags in that same order.
 */
package constraints;

import common.HashHelper;

public final class NetworkState {
    public final boolean isConnected;
    public final boolean isMetered;
    public final boolean isNotRoaming;
    public final boolean isValidated;

    /**
     * The parameter order is connected, validated, metered, not roaming, which differs from the
     * field declaration order. All four are booleans, so swapped arguments compile silently.
     */
    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetworkState)) {
            return false;
        }
        NetworkState networkState = (NetworkState) other;
        return this.isConnected == networkState.isConnected && this.isValidated == networkState.isValidated && this.isMetered == networkState.isMetered && this.isNotRoaming == networkState.isNotRoaming;
    }

    /**
     * Expands to connected*29791 + validated*961 + metered*31 + notRoaming; for example, connected
     * and validated alone give 30752.
     */
    @Override
    public final int hashCode() {
        // Each flag counts as 1 or 0
        return (this.isNotRoaming ? 1 : 0) + (((this.isMetered ? 1 : 0) + (((this.isValidated ? 1 : 0) + ((this.isConnected ? 1 : 0) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NetworkState(isConnected=");
        sb.append(this.isConnected);
        sb.append(", isValidated=");
        sb.append(this.isValidated);
        sb.append(", isMetered=");
        sb.append(this.isMetered);
        sb.append(", isNotRoaming=");
        return HashHelper.appendBooleanAndClose(sb, this.isNotRoaming, ')');
    }
}
