/*
 * Hands out the serializer stored in EpisodeKey.SERIALIZER for DiscoveryFound values.
 */
package app.task;

import kotlinx.serialization.KSerializer;

public final class Companion {
    public final KSerializer<DiscoveryFound> serializer() {
        return EpisodeKey.SERIALIZER;
    }
}
