/*
 * Holds one disk cache that is created lazily: the first getCache call runs the provider, and
 * later calls return that same instance.
 */
package app.diskcache;

import app.compose.ProviderFactory;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holder for the disk cache instance.
 */
public abstract class DiskCacheHolder {
    public static final Lazy cacheLazy = LazyKt.lazy(new ProviderFactory(19));

    public static final DiskCache2 getCache() {
        return (DiskCache2) cacheLazy.getValue();
    }
}
