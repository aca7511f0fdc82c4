/*
 * Supplies the serializer for SerializedModel, which is always the single
 * SerializedModelSerializer instance.
 */
package app.serialization;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {

    public final KSerializer<SerializedModel> serializer() {
        return SerializedModelSerializer.INSTANCE;
    }
}
