package app.diskcache;

/** A read-only view of the cache entries. */
public final class Snapshot implements AutoCloseable {
    public final DiskCacheCore cache;
    public final Entry entry;
    public boolean closed;

    public Snapshot(DiskCacheCore cache, Entry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    @Override // java.lang.AutoCloseable
    public final synchronized void close() {
        // close runs at most once per snapshot, even from two threads, so each snapshot takes
        // lockCount back down exactly once.
        if (this.closed) {
            return;
        }
        this.closed = true;
        DiskCacheCore cache = this.cache;
        synchronized (cache.lock) {
            Entry entry = this.entry;
            int i = entry.lockCount - 1;
            entry.lockCount = i;
            // A zombie entry is removed only when its last open snapshot closes.
            if (i == 0 && entry.zombie) {
                cache.removeEntry(entry);
            }
        }
    }
}
