/*
 * Pointer-input handler for pulling to refresh. When enabled, it runs drag detection on the scope
 * with four callbacks that all receive the same offsetState. One of them is DragThresholdAction,
 * built with the threshold and the PullRefreshState, which starts a refresh once the offset has
 * passed below the negated threshold. When disabled, it returns Unit at once and detects no drags.
 */
package ui2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import app.animation.LambdaAdapter;

import app.episodes.FlagResetAction;

import app.net.body.HeaderUtils;

import app.remote.mapping.CounterLabel;
import app.remote.mapping.DetectTapGesturesKt;

import app.ui.updates.StateSetter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import pointer.PointerInputScope;

import runtime.MutableState2;

public final class DragGestureHandler implements PointerInputEventHandler {
    public final boolean enabled;
    public final MutableState2 offsetState;
    public final float threshold;
    public final PullRefreshState owner;

    public DragGestureHandler(boolean enabled, MutableState2 mutableState2, float threshold, PullRefreshState pullRefreshState) {
        this.enabled = enabled;
        this.offsetState = mutableState2;
        this.threshold = threshold;
        this.owner = pullRefreshState;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        if (!this.enabled) {
            return Unit.INSTANCE;
        }
        float defaultSlop = DetectTapGesturesKt.defaultSlop;
        // Every callback gets the same offsetState, so the offset they share is the value
        // DragThresholdAction later compares with the threshold.
        Object objDetectDragGesturesWithObserver = HeaderUtils.detectDragGesturesWithObserver(pointerInputScope, new CounterLabel(new StateSetter(this.offsetState, 5), new LambdaAdapter(this.offsetState, 19), new DragThresholdAction(this.threshold, this.owner, this.offsetState), new FlagResetAction(this.offsetState, 20), null), continuation);
        // A suspended result is passed up unchanged so the coroutine can resume inside drag
        // detection. Any other result means detection finished, and Unit is returned.
        if (objDetectDragGesturesWithObserver == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return objDetectDragGesturesWithObserver;
        }
        return Unit.INSTANCE;
    }
}
