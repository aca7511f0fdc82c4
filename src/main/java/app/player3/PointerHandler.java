package app.player3;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import androidx.compose.ui.input.pointer.PointerInputScope;

/**
 * Pointer input handler whose four preset instances differ only in variant; each one swallows every
 * pointer of each gesture, so nothing underneath reacts.
 */
public final class PointerHandler implements PointerInputEventHandler {
    public static final PointerHandler Initial = new PointerHandler(0);
    public static final PointerHandler Main = new PointerHandler(1);
    public static final PointerHandler Final = new PointerHandler(2);
    public static final PointerHandler Capture = new PointerHandler(3);
    public final int variant;

    public PointerHandler(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(PointerInputScope scope, Continuation continuation) {
        // The result is forwarded as is while the coroutine is suspended; otherwise Unit is
        // returned.
        final Object result = PlayerControlsKt.consumeAllPointers(scope, continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
