/*
 * Serializable value holding two boolean flags for joining broadcasts. Equality and hashing
 * compare the flags field by field, so two configs with the same flags are equal. The static
 * Companion gives access to its serializer.
 */
package app.broadcast;

import kotlinx.serialization.Serializable;

@Serializable
public final class BroadcastJoinConfig {
    public boolean acknowledgeBroadcasts;
    public boolean receiveOwnBroadcasts;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BroadcastJoinConfig)) {
            return false;
        }

        BroadcastJoinConfig otherConfig = (BroadcastJoinConfig) other;
        if (acknowledgeBroadcasts != otherConfig.acknowledgeBroadcasts) {
            return false;
        }

        return receiveOwnBroadcasts == otherConfig.receiveOwnBroadcasts;
    }

    @Override
    public final int hashCode() {
        // Hash is 31 * hash(acknowledgeBroadcasts) + hash(receiveOwnBroadcasts). Boolean.hashCode
        // gives 1231 for true and 1237 for false, so (true, false) gives 1231*31 + 1237 = 39398.
        int hash = Boolean.hashCode(acknowledgeBroadcasts) * 31;
        return Boolean.hashCode(receiveOwnBroadcasts) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("BroadcastJoinConfig(acknowledgeBroadcasts=");
        sb.append(acknowledgeBroadcasts);

        sb.append(", receiveOwnBroadcasts=");
        sb.append(receiveOwnBroadcasts);
        sb.append(')');

        return sb.toString();
    }

    /**
     * Shared instance through which callers reach serializer() without needing an object of this
     * class.
     */
    public static final BroadcastJoinConfigCompanion Companion = new BroadcastJoinConfigCompanion();
}
