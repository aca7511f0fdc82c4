package serialization;

import kotlinx.serialization.KSerializer;

/** Companion serializer accessor for {@link EmailAuthConfig}. */
public final class EmailAuthCompanion {
    /**
     * Returns the shared DefaultAuthSerializer instance; nothing is built per call.
     */
    public final KSerializer<EmailAuthConfig> serializer() {
        return DefaultAuthSerializer.INSTANCE;
    }
}
