/*
 * Gives pointer input a handler that returns Unit.INSTANCE at once and ignores its scope and
 * continuation. The single static INSTANCE can be shared wherever a handler is required.
 */
package app.ui.cards;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.compose.ui.input.pointer.PointerInputScope;

/** No-op pointer handler. */
public final class NoOpPointerHandler implements PointerInputEventHandler {

    public static final NoOpPointerHandler INSTANCE = new NoOpPointerHandler();

    @Override
    public final Object invoke(PointerInputScope pointerEvent, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
