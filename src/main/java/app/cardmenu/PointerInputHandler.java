/*
 * Stateless pointer-input handler that runs tap detection. Each invoke hands the pointer event, a
 * set of fixed callback objects and the caller's continuation to detectTapGestures.
 */
package app.cardmenu;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import com.example.myapplication.audiobooks.data.remote.web.MultiLambda;

import app.remote.mapping.DetectTapGesturesKt;
import app.manga.source.DefaultPaddingFactory;
import pointer.PointerEvent;
import app.manga.reader.SwitchFunction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PointerInputHandler implements PointerInputEventHandler {
    /**
     * Single shared instance, since the handler keeps no per-use state.
     */
    public static final PointerInputHandler INSTANCE = new PointerInputHandler();

    @Override
    public final Object invoke(PointerEvent pointerEvent, Continuation continuation) {
        SwitchFunction onTap = new SwitchFunction(11, (byte) 0);
        Object result = DetectTapGesturesKt.detectTapGestures(pointerEvent, new MultiLambda(10), new DefaultPaddingFactory(3), new DefaultPaddingFactory(4), onTap, continuation);
        // When detectTapGestures suspends, the COROUTINE_SUSPENDED marker must be passed back
        // unchanged so that the caller waits for resumption. Any other result means detection
        // finished, and Unit is returned.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
