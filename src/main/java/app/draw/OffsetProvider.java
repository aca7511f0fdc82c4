/*
 * A deferred value: each invoke recomputes a result with AlreadyEnough.measure from the stored
 * start, end, mode, animated value and state, and returns that result's value field.
 */
package app.draw;

import ui.AnimatedValue;

import kotlin.jvm.functions.Function0;

import runtime.MutableState2;

public final class OffsetProvider implements Function0 {
    public final int mode;
    public final AnimatedValue animatedValue;
    public final float start;
    public final float end;
    public final MutableState2 state;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        float end = this.end;
        MutableState2 state = this.state;
        // Nothing is cached, so every call reflects the current animated value and state.
        return AlreadyEnough.measure(this.start, end, this.mode, this.animatedValue, state).value;
    }

    public OffsetProvider(float f, float f2, int i, AnimatedValue animatedValue, MutableState2 mutableState2) {
        this.mode = i;
        this.animatedValue = animatedValue;
        this.start = f;
        this.end = f2;
        this.state = mutableState2;
    }
}
