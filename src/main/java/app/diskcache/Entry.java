package app.diskcache;

import java.io.IOException;
import java.util.ArrayList;

import okio.Path;

/**
 * Metadata about the state of an entry.
 *
 * Each value has a clean file named {@code key.N} and a dirty file named {@code key.N.tmp}.
 */
public final class Entry {
    public final DiskCacheCore cache;
    public final String key;
    public final long[] lengths;
    public final ArrayList cleanFiles;
    public final ArrayList dirtyFiles;
    public boolean readable;

    /** The ongoing edit or null if this entry is not being edited. */
    public DiskCacheEditor currentEditor;

    /** The number of open snapshots reading this entry. */
    public int lockCount;

    /** If true, this entry must not be used for cache hits. */
    public boolean zombie;

    /**
     * Every entry holds exactly two values. lengths, cleanFiles and dirtyFiles are indexed 0 and 1
     * in step with each other.
     */
    public Entry(DiskCacheCore cache, String key) {
        this.cache = cache;
        this.key = key;
        this.lengths = new long[2];
        ArrayList clean = new ArrayList(2);
        this.cleanFiles = clean;
        ArrayList dirty = new ArrayList(2);
        this.dirtyFiles = dirty;
        // For key "abc" this resolves abc.0, abc.0.tmp, abc.1 and abc.1.tmp in the cache
        // directory. setLength rewinds the builder to "abc." before each index.
        StringBuilder sb = new StringBuilder(key);
        sb.append('.');
        int length = sb.length();
        for (int i = 0; i < 2; i++) {
            sb.append(i);
            clean.add(cache.directory.resolve(sb.toString()));
            sb.append(".tmp");
            dirty.add(cache.directory.resolve(sb.toString()));
            sb.setLength(length);
        }
    }

    /**
     * Returns null if the entry is unreadable, being edited or a zombie. Every clean file must
     * also exist. On success lockCount goes up, and the matching Snapshot.close brings it back
     * down.
     */
    public final Snapshot snapshot() {
        if (!this.readable || this.currentEditor != null || this.zombie) {
            return null;
        }
        ArrayList files = this.cleanFiles;
        int size = files.size();
        int i = 0;
        while (true) {
            DiskCacheCore cache = this.cache;
            if (i >= size) {
                this.lockCount++;
                return new Snapshot(cache, this);
            }
            Path path = (Path) files.get(i);
            if (!cache.fileSystem.exists(path)) {
                // A clean file is missing: drop the entry, ignoring I/O failures.
                try {
                    // Allows catching the IOException the removal may raise undeclared.
                    if (false) {
                        throw (IOException) null;
                    }
                    cache.removeEntry(this);
                } catch (IOException ignored) {
                }
                // The result is null even if the removal failed.
                return null;
            }
            i++;
        }
    }
}
