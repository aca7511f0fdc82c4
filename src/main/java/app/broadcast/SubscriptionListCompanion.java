/*
 * Returns the shared CollectChaptersContinuation serializer for CountQuery values.
 */
package app.broadcast;

import kotlinx.serialization.KSerializer;

public final class SubscriptionListCompanion {
    public final KSerializer<CountQuery> serializer() {
        return CollectChaptersContinuation.INSTANCE;
    }
}
