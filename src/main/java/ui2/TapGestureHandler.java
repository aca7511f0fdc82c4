/*
 * Stateless pointer handler that runs a PollLoop inside awaitPointerEventScope. Since it holds no
 * fields, the single shared INSTANCE can serve every caller.
 */
package ui2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.splash.PollLoop;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import pointer.PointerInputNode;
import pointer.PointerInputScope;

public final class TapGestureHandler implements PointerInputEventHandler {
    public static final TapGestureHandler INSTANCE = new TapGestureHandler();

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        PollLoop pollLoop = new PollLoop(2, null, 1);
        // The scope must be a PointerInputNode or the cast throws.
        Object result = ((PointerInputNode) pointerInputScope).awaitPointerEventScope(pollLoop, continuation);
        // A suspension marker is returned as is so the coroutine can resume later; any other
        // result becomes Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
