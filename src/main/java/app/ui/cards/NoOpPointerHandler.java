package app.ui.cards;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import y2.c0_2;

/** No-op pointer handler. */
public final class NoOpPointerHandler implements PointerInputEventHandler {

    /**
     * Shared single instance; the class holds no state.
     */
    public static final NoOpPointerHandler INSTANCE = new NoOpPointerHandler();

    @Override
    public final Object invoke(c0_2 pointerEvent, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
