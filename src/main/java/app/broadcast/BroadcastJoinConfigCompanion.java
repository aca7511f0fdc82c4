/*
 * Hands out the single shared serializer instance for BroadcastJoinConfig values.
 */
package app.broadcast;

import kotlinx.serialization.KSerializer;

public final class BroadcastJoinConfigCompanion {
    public final KSerializer<BroadcastJoinConfig> serializer() {
        return BroadcastJoinConfigSerializer.INSTANCE;
    }
}
