package serialization;

import kotlinx.serialization.KSerializer;

/** Companion serializer accessor for {@link PhoneAuthConfig}. */
public final class PhoneAuthCompanion {
    /**
     * Returns the shared EmailAuthSerializer instance; nothing is built per call.
     */
    public final KSerializer<PhoneAuthConfig> serializer() {
        return EmailAuthSerializer.INSTANCE;
    }
}
