/*
 * Pointer-input handler that waits for taps. It builds a StatePairLambda over the two animated
 * floats and a CallbackLambda around onAction, hands both to detectTaps, and returns the
 * suspension marker if detectTaps suspended, or Unit once it has finished.
 */
package app.manga.reader;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.remote.mapping.AwaitPointerKt;

import callbacks.CallbackLambda;
import pointer.PointerScope;
import runtime.AnimatedFloat;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;

public final class PointerCoroutineHandler implements PointerInputEventHandler {
    public final AnimatedFloat first;
    public final AnimatedFloat second;
    public final Function0 onAction;

    public PointerCoroutineHandler(AnimatedFloat animatedFloat, AnimatedFloat animatedFloat2, Function0 function0) {
        this.first = animatedFloat;
        this.second = animatedFloat2;
        this.onAction = function0;
    }

    @Override
    public final Object invoke(PointerScope pointerScope, Continuation continuation) {
        Object result = AwaitPointerKt.detectTaps(pointerScope, new StatePairLambda(this.first, this.second, 1), null, new CallbackLambda(5, this.onAction), continuation, 6);
        // Passing COROUTINE_SUSPENDED back unchanged lets the coroutine machinery resume this call
        // later; any completed result is reported as Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
