package drawable;

import kotlinx.serialization.KSerializer;

/**
 * Companion wrapper exposing the static
 * {@code serializer()} accessor for {@link SourceComparator}.
 */
public final class SerializerHolder {
    public final KSerializer<SourceComparator> serializer() {
        // Returns the shared BookPage instance as the serializer; nothing is built per call.
        return BookPage.INSTANCE;
    }
}
