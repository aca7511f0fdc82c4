/*
 * Immutable record tying a subscriber callback to its CachePolicy key and numeric subscription id.
 * SubscriptionRemover finds entries by that id.
 */
package app.broadcast;

import app.ui3.DispatchLambda;

public final class SubscriptionEntry {
    public final DispatchLambda subscriber;
    public final CachePolicy key;
    public final long subscriptionId;

    public SubscriptionEntry(DispatchLambda subscriber, CachePolicy key, long subscriptionId) {
        this.subscriber = subscriber;
        this.key = key;
        this.subscriptionId = subscriptionId;
    }
}
