/*
 * A pointer input handler that passes three gesture callbacks to
 * DetectTapGesturesKt.handleGestures. The first is a ChaptersContinuation built from every
 * captured field; the other two, a LambdaDispatcher2 and a SwitchFunction2, capture only the
 * coroutine scope and the animated value. It runs inside the pointer input coroutine, so it may
 * suspend, and it returns either the suspension marker or Unit.
 */
package app.draw;

import android.view.View;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.biometriclock.LambdaDispatcher2;
import app.remote.mapping.DetectTapGesturesKt;
import ui.AnimatedValue;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import runtime.MutableState2;

import theme.SwitchFunction2;

import pointer.PointerScope;

public final class PointerDragHandler implements PointerInputEventHandler {
    public final AnimatedValue animatedValue;
    public final float start;
    public final float end;
    public final MutableState2 firstState;
    public final CoroutineScope coroutineScope;
    public final MutableState2 secondState;
    public final View view;
    /**
     * Used only to build the ChaptersContinuation, together with start, end and both state
     * holders.
     */
    public final float distance;

    public PointerDragHandler(AnimatedValue animatedValue, float f, float f2, MutableState2 mutableState2, CoroutineScope coroutineScope, MutableState2 mutableState22, View view, float f3) {
        this.animatedValue = animatedValue;
        this.start = f;
        this.end = f2;
        this.firstState = mutableState2;
        this.coroutineScope = coroutineScope;
        this.secondState = mutableState22;
        this.view = view;
        this.distance = f3;
    }

    @Override
    public final Object invoke(PointerScope pointerScope, Continuation continuation) {
        AnimatedValue animatedValue = this.animatedValue;
        CoroutineScope coroutineScope = this.coroutineScope;
        Object handleGestures = DetectTapGesturesKt.handleGestures(pointerScope, new ChaptersContinuation(animatedValue, this.start, this.end, this.firstState, coroutineScope, this.secondState, this.view, this.distance), new LambdaDispatcher2(8, coroutineScope, animatedValue), new SwitchFunction2(9, coroutineScope, animatedValue), continuation);
        // Returning COROUTINE_SUSPENDED lets the caller's coroutine resume once gesture handling
        // finishes; any other result means the handling completed at once, and Unit is returned.
        if (handleGestures == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return handleGestures;
        }
        return Unit.INSTANCE;
    }
}
