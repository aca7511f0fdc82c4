package app.carousel;

import android.view.View;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Pointer handler that starts a SliderDragAnimation using the captured states, view, edge count
 * and index.
 */
public final class PointerDragHandler implements PointerInputEventHandler {
    public final o1.e1 alphaState;
    public final o1.e1 sizeState;
    public final o1.e1 pressedState;
    public final float scale;
    public final o1.e1 scaleState;
    public final View view;
    public final o1.e1 offsetState;
    public final int edgeCount;
    public final int index;

    public PointerDragHandler(float scale, View view, o1.e1 offsetState, o1.e1 alphaState, o1.e1 scaleState, int edgeCount, int index, o1.e1 sizeState, o1.e1 pressedState) {
        this.scale = scale;
        this.view = view;
        this.offsetState = offsetState;
        this.alphaState = alphaState;
        this.scaleState = scaleState;
        this.edgeCount = edgeCount;
        this.index = index;
        this.sizeState = sizeState;
        this.pressedState = pressedState;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(y2.c0_2 scope, Continuation continuation) {
        // The threshold is scope.a() times scale, so it scales with that value; half of it goes in
        // as the second argument.
        float threshold = ((y2.p0_2) scope).a() * this.scale;
        o1.e1 pressed = this.pressedState;
        View view = this.view;
        o1.e1 offset = this.offsetState;
        o1.e1 alpha = this.alphaState;
        o1.e1 scaleValue = this.scaleState;
        int edges = this.edgeCount;
        int position = this.index;
        o1.e1 size = this.sizeState;
        // Example: a() of 2.0 and scale of 24 give a threshold of 48 and a second argument of 24.
        SliderDragAnimation sliderDragAnimation = new SliderDragAnimation(threshold, threshold / 2.0f, view, offset, alpha, scaleValue, edges, position, size, pressed, null);
        Object result = ((y2.p0_2) scope).Y0(sliderDragAnimation, continuation);
        // A suspended marker goes back unchanged so the caller can resume; any other result
        // becomes Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
