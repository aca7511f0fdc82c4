/*
 * Pairs an ItemRecord with its Description and a timestamp. The timestamp is volatile, so a write
 * on one thread is seen by readers on others.
 */
package app.upnp;

import app.cast.ItemRecord;

public final class TimedEntry {
    public final ItemRecord source;
    public final Description owner;
    public volatile long timestamp;

    public TimedEntry(ItemRecord source, Description owner, long timestamp) {
        this.source = source;
        this.owner = owner;
        this.timestamp = timestamp;
    }
}
