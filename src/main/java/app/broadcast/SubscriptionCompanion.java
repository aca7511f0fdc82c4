/*
 * Returns the shared Labels serializer for CachePolicy values.
 */
package app.broadcast;

import kotlinx.serialization.KSerializer;

public final class SubscriptionCompanion {
    public final KSerializer<CachePolicy> serializer() {
        return Labels.INSTANCE;
    }
}
