/*
 * Holds the suspended state of ExtensionManager.installExtension, with fields for the extension
 * and mutex kept across suspension points. On resume it stores the result, sets the label's sign
 * bit and re-enters installExtension with itself. A suspension marker is passed straight back, and
 * any finished value is wrapped in kotlin.Result before it is returned.
 */
package app.extension;

import com.example.myapplication.manga.extensions.CatalogExtension;
import com.example.myapplication.manga.extensions.ExtensionManager;
import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ExtensionLoadContinuation extends ContinuationImpl {
    public CatalogExtension extension;
    public Mutex mutex;
    public Object result;
    public int old;
    public final ExtensionManager manager;

    public ExtensionLoadContinuation(ExtensionManager extensionManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = extensionManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.old |= Integer.MIN_VALUE;
        Object objInstallExtension = this.manager.installExtension(null, this);
        if (objInstallExtension == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return objInstallExtension;
        }
        return boxResult(objInstallExtension);
    }

    private static Object boxResult(Object value) {
        try {
            // Calls Result's box-impl reflectively; a missing or failing method surfaces as
            // IllegalStateException.
            return Result.class.getMethod("box-impl", Object.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
