/*
 * Holds the suspended state of ExtensionManager.resolveLanguages; on resume, invokeSuspend stores
 * the result and calls that function again with the manager and this frame.
 */
package app.extension;

import com.example.myapplication.manga.extensions.ExtensionManager;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CatalogLoadContinuation extends ContinuationImpl {
    public Object result;
    public int sourceName;
    public final ExtensionManager manager;

    public CatalogLoadContinuation(ExtensionManager extensionManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = extensionManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // By the Kotlin coroutine convention, the sign bit marks the label as a resumption, so the
        // callee reuses this frame instead of making a new one.
        this.sourceName |= Integer.MIN_VALUE;
        return ExtensionManager.resolveLanguages(this.manager, this);
    }
}
