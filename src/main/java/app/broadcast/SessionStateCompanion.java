/*
 * Returns the shared SourceComparator serializer for AppPreferences values.
 */
package app.broadcast;

import kotlinx.serialization.KSerializer;

public final class SessionStateCompanion {
    public final KSerializer<AppPreferences> serializer() {
        return SourceComparator.INSTANCE;
    }
}
