/*
 * Pointer-input handler with four gesture setups chosen by kind, sharing two untyped slots whose
 * types depend on kind. Kind 0 awaits gestures with a scroll-fraction provider and a tracker over
 * two AnimatedFloats. Kind 1 runs a CoroutineTask in a new coroutineScope over a DragState and an
 * InsertStatement. Kind 2 detects taps with two Function0 callbacks. Any other kind awaits
 * gestures with a ScaleTrackingLambda over a ControlsTimeout and a Function1. Each case returns
 * the suspension marker unchanged, and Unit otherwise.
 */
package app.manga.reader;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.remote.mapping.AwaitPointerKt;
import app.remote.mapping.ScopedBlock;

import callbacks.CallbackLambda;
import callbacks.InsertStatement;
import app.player3.ControlsTimeout;
import app.player3.ScaleTrackingLambda;
import app.background.tasks.DragState;
import pointer.PointerScope;
import runtime.AnimatedFloat;
import app.animation2.ScrollFractionProvider;
import app.remote.CoroutineTask;
import tracking.TrackingLambda;
import app.net.body.HeaderUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScopeKt;

public final class SaveLinksContinuation implements PointerInputEventHandler {
    /**
     * first and second are cast according to kind in invoke; a value of the wrong type fails with
     * ClassCastException when the handler runs.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    public SaveLinksContinuation(int i, Object first, Object second) {
        this.kind = i;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(PointerScope pointerScope, Continuation continuation) {
        switch (this.kind) {
            case 0:
                ScrollFractionProvider scrollFractionProvider = new ScrollFractionProvider((AnimatedFloat) this.first, 2);
                TrackingLambda trackingLambda = new TrackingLambda(pointerScope, (AnimatedFloat) this.first, (AnimatedFloat) this.second, 9);
                Object gestureResult = HeaderUtils.awaitGestures(pointerScope, new ScopedBlock(scrollFractionProvider, trackingLambda, null, 1), continuation);
                if (gestureResult != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    gestureResult = Unit.INSTANCE;
                }
                return gestureResult == CoroutineSingletons.COROUTINE_SUSPENDED ? gestureResult : Unit.INSTANCE;
            case 1:
                // coroutineScope returns only after every child started inside the CoroutineTask
                // has completed, so this case finishes when all of them do.
                Object scopeResult = CoroutineScopeKt.coroutineScope(new CoroutineTask(pointerScope, (DragState) this.first, (InsertStatement) this.second, null, 1), continuation);
                return scopeResult == CoroutineSingletons.COROUTINE_SUSPENDED ? scopeResult : Unit.INSTANCE;
            case 2:
                // Here the first handler slot of detectTaps is null, and the two callbacks fill
                // the next two slots.
                Object tapResult = AwaitPointerKt.detectTaps(pointerScope, null, new CallbackLambda(21, (Function0) this.first), new CallbackLambda(22, (Function0) this.second), continuation, 5);
                return tapResult == CoroutineSingletons.COROUTINE_SUSPENDED ? tapResult : Unit.INSTANCE;
            default:
                Object trackResult = HeaderUtils.awaitGestures(pointerScope, new ScaleTrackingLambda((ControlsTimeout) this.first, (Function1) this.second, null), continuation);
                return trackResult == CoroutineSingletons.COROUTINE_SUSPENDED ? trackResult : Unit.INSTANCE;
        }
    }
}
