package serialization;

import kotlinx.serialization.KSerializer;

/** Companion serializer accessor for {@link OtpAuthConfig}. */
public final class OtpAuthCompanion {
    /**
     * Returns the shared PhoneAuthSerializer instance; nothing is built per call.
     */
    public final KSerializer<OtpAuthConfig> serializer() {
        return PhoneAuthSerializer.INSTANCE;
    }
}
