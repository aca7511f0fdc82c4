/*
 * Returns the shared CompanionHolder serializer for ActivityCompanion values.
 */
package app.broadcast;

import kotlinx.serialization.KSerializer;

public final class ConfigCompanion {
    public final KSerializer<ActivityCompanion> serializer() {
        return CompanionHolder.INSTANCE;
    }
}
