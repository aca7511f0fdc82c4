/*
 * No-argument callback that undoes one subscription on an AnimeEntry. It scans the owner's
 * subscription list for the first entry whose id matches, removes it by position, and then drops
 * the handler stored under the key. It returns Unit, so it can be passed wherever a Kotlin
 * Function0 is expected.
 */
package app.broadcast;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import store.EntryList;

public final class SubscriptionRemover implements Function0 {
    public final AnimeEntry owner;
    public final long subscriptionId;
    public final CachePolicy key;

    public SubscriptionRemover(AnimeEntry entry, long id, CachePolicy castKey) {
        this.owner = entry;
        this.subscriptionId = id;
        this.key = castKey;
    }

    // Drops the entry with this subscription id, then the handler registered for the key.
    @Override
    public final Object invoke() {
        AnimeEntry owner = this.owner;
        EntryList subs = (EntryList) owner.subscriptionState.entries;
        Iterator iterator = subs.iterator();

        // The search ends with -1 when no entry matches, so an id that is already gone leaves the
        // list untouched.
        int i = 0;
        Integer subIndex;
        while (true) {
            if (iterator.hasNext()) {
                if (((SubscriptionEntry) iterator.next()).subscriptionId == subscriptionId) {
                    subIndex = i;
                    break;
                }

                i++;
            } else {
                subIndex = -1;
                break;
            }
        }
        if (subIndex != -1) {
            // The cast to int picks the remove-by-index overload rather than remove-by-object.
            subs.remove((int) subIndex);
        }

        // Runs whether or not a list entry was found.
        owner.handlers.remove(key);

        return Unit.INSTANCE;
    }
}
