/*
 * Bridges a Compose pointer-input block to a gesture lambda. Each invoke builds a new
 * AspectAdjustLambda carrying the controls timeout, player, seek step, coroutine scope and every
 * state holder, then passes it with the pointer event to jb.g_2.l. The state holders are the same
 * objects handed to the constructor, so whatever the lambda writes to them is seen by the
 * composition that created this handler and by later gestures.
 */
package app.player3;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

public final class PointerSeekHandler implements PointerInputEventHandler {
    public final ControlsTimeout controlsTimeout;
    public final e6.p1_2 player;
    public final o1.e1 previewState;
    public final o1.e1 burstState;
    /**
     * Fixed for the handler's lifetime and forwarded unchanged, so a different step needs a new
     * handler.
     */
    public final long seekStep;
    public final CoroutineScope scope;
    public final o1.e1 dragState;
    public final o1.e1 dragStartState;
    public final o1.k1_2 tapCountState;
    public final o1.e1 overlayState;
    public final o1.e1 seekTargetState;
    public final o1.l1_2 lastTapTimeState;
    public final o1.e1 indicatorState;
    public final o1.e1 forwardState;
    public final o1.e1 backwardState;
    public final o1.e1 sizeState;

    public PointerSeekHandler(ControlsTimeout controlsTimeout, e6.p1_2 player, o1.e1 previewState, o1.e1 burstState, long seekStep, CoroutineScope scope, o1.e1 dragState, o1.e1 dragStartState, o1.k1_2 tapCountState, o1.e1 overlayState, o1.e1 seekTargetState, o1.l1_2 lastTapTimeState, o1.e1 indicatorState, o1.e1 forwardState, o1.e1 backwardState, o1.e1 sizeState) {
        this.controlsTimeout = controlsTimeout;
        this.player = player;
        this.previewState = previewState;
        this.burstState = burstState;
        this.seekStep = seekStep;
        this.scope = scope;
        this.dragState = dragState;
        this.dragStartState = dragStartState;
        this.tapCountState = tapCountState;
        this.overlayState = overlayState;
        this.seekTargetState = seekTargetState;
        this.lastTapTimeState = lastTapTimeState;
        this.indicatorState = indicatorState;
        this.forwardState = forwardState;
        this.backwardState = backwardState;
        this.sizeState = sizeState;
    }

    @Override
    public final Object invoke(y2.c0_2 pointerEvent, Continuation continuation) {
        o1.e1 sizeState = this.sizeState;
        // A fresh lambda is built on each call, so anything that must persist between gestures has
        // to live in the shared holders.
        Object result = jb.g_2.l(pointerEvent, new AspectAdjustLambda(this.controlsTimeout, this.player, this.previewState, this.burstState, this.seekStep, this.scope, this.dragState, this.dragStartState, this.tapCountState, this.overlayState, this.seekTargetState, this.lastTapTimeState, this.indicatorState, this.forwardState, this.backwardState, sizeState, null), continuation);
        // Follows the coroutine convention: the suspend marker is passed through so the caller
        // suspends, and any other result is replaced by Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
