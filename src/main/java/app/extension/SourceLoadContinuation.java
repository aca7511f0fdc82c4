/*
 * Holds the suspended state of ExtensionManager.initialize, keeping its mutex across suspension
 * points. On resume it stores the result, sets the label's sign bit and re-enters initialize with
 * itself, returning its value or the suspension marker.
 */
package app.extension;

import com.example.myapplication.manga.extensions.ExtensionManager;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class SourceLoadContinuation extends ContinuationImpl {
    public Mutex mutex;
    public Object result;
    public int suspendedLabel;
    public final ExtensionManager manager;

    public SourceLoadContinuation(ExtensionManager extensionManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = extensionManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.suspendedLabel |= Integer.MIN_VALUE;
        return this.manager.initialize(this);
    }
}
