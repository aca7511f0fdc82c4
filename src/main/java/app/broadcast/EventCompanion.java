/*
 * Returns the shared ExternalIds serializer for EncryptedPayload values.
 */
package app.broadcast;

import kotlinx.serialization.KSerializer;

public final class EventCompanion {
    public final KSerializer<EncryptedPayload> serializer() {
        return ExternalIds.INSTANCE;
    }
}
