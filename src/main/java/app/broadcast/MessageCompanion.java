/*
 * Returns the shared DownloadCancelled serializer for AlreadyEnough values.
 */
package app.broadcast;

import kotlinx.serialization.KSerializer;

public final class MessageCompanion {
    public final KSerializer<AlreadyEnough> serializer() {
        return DownloadCancelled.INSTANCE;
    }
}
