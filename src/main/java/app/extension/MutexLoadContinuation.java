/*
 * Holds the suspended state of ExtensionCatalogCache.loadCatalog, keeping the mutex and a locked
 * flag across suspension points. On resume it sets the label's sign bit and re-enters loadCatalog
 * with false and itself, returning whatever that call yields.
 */
package app.extension;

import com.example.myapplication.manga.extensions.ExtensionCatalogCache;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class MutexLoadContinuation extends ContinuationImpl {
    public boolean locked;
    public Mutex mutex;
    public Object result;
    public int label;
    public final ExtensionCatalogCache cache;

    public MutexLoadContinuation(ExtensionCatalogCache extensionCatalogCache, ContinuationImpl continuation) {
        super(continuation);
        this.cache = extensionCatalogCache;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.cache.loadCatalog(false, this);
    }
}
