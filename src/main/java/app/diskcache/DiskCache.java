package app.diskcache;

import kotlin.coroutines.EmptyCoroutineContext;

import okio.FileSystem;
import okio.Path;

/**
 * A disk cache backed by a [DiskCacheCore] that stores its data in the given directory.
 */
public final class DiskCache implements DiskCache2 {

    public final FileSystem fileSystem;
    public final DiskCacheCore cache;

    public DiskCache(
            long maxSize,
            Path directory,
            FileSystem fileSystem,
            EmptyCoroutineContext workDispatcher
    ) {
        this.fileSystem = fileSystem;
        // DiskCacheCore takes the size limit last, after the dispatcher, unlike this constructor's
        // parameter order.
        this.cache = new DiskCacheCore(fileSystem, directory, workDispatcher, maxSize);
    }
}
