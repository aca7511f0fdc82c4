/*
 * Captures a distance, a mode, an animated value, a view, a coroutine scope and two state holders,
 * so that a later no-argument call can hand them all to AlreadyEnough.offset. invoke passes the
 * fields in the order offset expects, which differs from the constructor's order, and returns
 * Unit.
 */
package app.draw;

import android.view.View;

import ui.AnimatedValue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import runtime.MutableState2;

public final class DensityOffsetProvider implements Function0 {
    public final int mode;
    public final CoroutineScope coroutineScope;
    public final MutableState2 firstState;
    public final MutableState2 secondState;
    public final View view;
    public final AnimatedValue animatedValue;
    public final float distance;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AnimatedValue animatedValue = this.animatedValue;
        // Nothing is computed here; all behaviour, including any use of the scope or the view,
        // lives in offset.
        AlreadyEnough.offset(this.distance, this.mode, animatedValue, this.view, this.coroutineScope, this.firstState, this.secondState);
        return Unit.INSTANCE;
    }

    public DensityOffsetProvider(float f, int i, AnimatedValue animatedValue, View view, CoroutineScope coroutineScope, MutableState2 mutableState2, MutableState2 mutableState22) {
        this.mode = i;
        this.coroutineScope = coroutineScope;
        this.firstState = mutableState2;
        this.secondState = mutableState22;
        this.view = view;
        this.animatedValue = animatedValue;
        this.distance = f;
    }
}
