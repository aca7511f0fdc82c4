/*
 * Runs a slider drag gesture. Each invoke builds a new SliderDragAnimation from a density-scaled
 * threshold, the View, the index and edgeCount values and six MutableState objects, then passes
 * its run method to awaitPointerEventScope. The MutableState objects are passed by reference, so
 * the caller and the animation hold the same instances.
 */
package app.carousel;

import android.view.View;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.AwaitPointerEventScope;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PointerDragHandler implements PointerInputEventHandler {
    public final MutableState alphaState;
    public final MutableState sizeState;
    public final MutableState pressedState;
    public final float scale;
    public final MutableState scaleState;
    public final View view;
    public final MutableState offsetState;
    public final int edgeCount;
    public final int index;

    public PointerDragHandler(float scale, View view, MutableState offsetState, MutableState alphaState, MutableState scaleState, int edgeCount, int index, MutableState sizeState, MutableState pressedState) {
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
    public final Object invoke(PointerInputScope scope, Continuation continuation) {
        // The threshold is the density times scale, so it scales with that value; half of it goes in
        // as the second argument.
        float threshold = scope.getDensity() * this.scale;
        MutableState pressed = this.pressedState;
        View view = this.view;
        MutableState offset = this.offsetState;
        MutableState alpha = this.alphaState;
        MutableState scaleValue = this.scaleState;
        int edges = this.edgeCount;
        int position = this.index;
        MutableState size = this.sizeState;
        // Example: a density of 2.0 and scale of 24 give a threshold of 48 and a second argument of 24.
        SliderDragAnimation sliderDragAnimation = new SliderDragAnimation(threshold, threshold / 2.0f, view, offset, alpha, scaleValue, edges, position, size, pressed);
        // The lambda only casts the scope to AwaitPointerEventScope and forwards the continuation.
        // The animation is created once per invoke, so a restarted handler always begins with a
        // fresh one.
        Object result = scope.awaitPointerEventScope((pointerScope, awaitContinuation) -> sliderDragAnimation.run((AwaitPointerEventScope) pointerScope, awaitContinuation), continuation);
        // A suspended run returns the marker so the caller suspends; a completed one yields Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
