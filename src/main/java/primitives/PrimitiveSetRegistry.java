package primitives;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import app.core.work.SyncWorker2;

/**
 * Registry whose state is replaced by a freshly built snapshot on each registration.
 */
public final class PrimitiveSetRegistry {
    /** Eager static singleton. */
    public static final PrimitiveSetRegistry instance = new PrimitiveSetRegistry();

    public final AtomicReference state;

    public PrimitiveSetRegistry() {
        SyncWorker2 b = new SyncWorker2(9);
        this.state = new AtomicReference<>(new AttachmentSyncManager(b));
    }

    /**
     * Copies the current state, registers the given wrapper and swaps the new state in.
     */
    public final synchronized void register(PrimitiveWrapperSpec f) {
        // synchronized stops two registrations from starting from the same snapshot, where one
        // would overwrite the other.
        SyncWorker2 b = new SyncWorker2((AttachmentSyncManager) state.get());
        b.registerConstructor(f);
        // state is swapped only after registerConstructor returns. If it throws, the old state
        // stays.
        state.set(new AttachmentSyncManager(b));
    }

    /**
     * Returns the input primitive class registered for the given primitive class.
     */
    public final Class getInputPrimitiveClass(Class primitiveClass) throws GeneralSecurityException {
        // A single snapshot is read, so the lookup stays consistent while register swaps state.
        AttachmentSyncManager current = (AttachmentSyncManager) state.get();
        HashMap map = current.prompts;
        if (map.containsKey(primitiveClass)) {
            si.WrapperEntry wrapper;
            wrapper = (si.WrapperEntry) map.get(primitiveClass);
            return wrapper.getInputClass();
        }
        // An unregistered class throws instead of returning null.
        throw new GeneralSecurityException("No input primitive class for " + primitiveClass + " available");
    }
}
