/*
 * For each y2.c0_2 it receives, this pointer-input handler runs DetectTapGesturesKt.detectGestures
 * with three callbacks built from its captured values. BatchStatement gets all ten captured
 * values. ReaderAction and DispatchLambda get only the chapter, the state, the scope and the
 * handler, so only the batch callback sees the thresholds, the host view, the drag offset, the
 * item list and pagesState. All three callbacks share the same chapter, state and scope
 * references.
 */
package app.carousel;

import android.view.View;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import app.actions.ReaderAction;
import app.ui.actions.DispatchLambda;
import app.remote.mapping.DetectTapGesturesKt;

public final class PointerHandler implements PointerInputEventHandler {
    public final ChapterHandle chapter;
    public final a0.d_2 handler;
    public final float threshold;
    public final float dismissThreshold;
    public final o1.e1 state;
    public final CoroutineScope scope;
    public final View hostView;
    public final float dragOffset;
    public final ArrayList items;
    public final o1.e1 pagesState;

    public PointerHandler(ChapterHandle chapter, a0.d_2 handler, float threshold, float dismissThreshold, o1.e1 state, CoroutineScope scope, View hostView, float dragOffset, ArrayList items, o1.e1 pagesState) {
        this.chapter = chapter;
        this.handler = handler;
        this.threshold = threshold;
        this.dismissThreshold = dismissThreshold;
        this.state = state;
        this.scope = scope;
        this.hostView = hostView;
        this.dragOffset = dragOffset;
        this.items = items;
        this.pagesState = pagesState;
    }

    @Override
    public final Object invoke(y2.c0_2 event, Continuation continuation) {
        ChapterHandle chapter = this.chapter;
        a0.d_2 handler = this.handler;
        CoroutineScope scope = this.scope;
        Object result = DetectTapGesturesKt.detectGestures(event, new BatchStatement(chapter, handler, this.threshold, this.dismissThreshold, this.state, scope, this.hostView, this.dragOffset, this.items, this.pagesState), new ReaderAction(chapter, this.state, scope, handler), new DispatchLambda(10, chapter, scope, this.state, handler), continuation);
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A COROUTINE_SUSPENDED result must be returned as it is, so that the coroutine machinery
        // resumes this call later. Any other result means detection has finished, and the handler
        // completes with Unit.
        if (result == coroutineSingletons) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
