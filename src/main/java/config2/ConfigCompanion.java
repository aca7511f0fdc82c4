package config2;

import kotlinx.serialization.KSerializer;

/**
 * Returns the serializer for {@link MediaType}.
 */
public final class ConfigCompanion {
    /**
     * Every call returns the same MediaTypeSerializer singleton.
     */
    public final KSerializer<MediaType> serializer() {
        return MediaTypeSerializer.INSTANCE;
    }
}
