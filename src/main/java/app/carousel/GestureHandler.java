/*
 * Starts one of two pointer loops inside a y2.p0_2 scope, chosen by kind. A kind of 0 runs a
 * ProgressScrollUpdater built from a Function0 and two Function1 callbacks, and any other value
 * runs a FaceSyncLoop built from a View, a FaceController and a CoroutineScope. Both receive size,
 * half of size and the shared state holder. The three Object fields are cast inside each branch,
 * so the caller must pass types that match kind or a ClassCastException is thrown.
 */
package app.carousel;

import android.view.View;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import face.ui.FaceController;
import face.ui.FaceSyncLoop;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class GestureHandler implements PointerInputEventHandler {
    public final float size;
    public final Object first;
    public final Object second;
    public final Object third;
    public final o1.e1 stateHolder;
    public final int kind;

    public GestureHandler(float size, Object first, Object second, Object third, o1.e1 stateHolder, int kind) {
        this.kind = kind;
        this.size = size;
        this.first = first;
        this.second = second;
        this.third = third;
        this.stateHolder = stateHolder;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(y2.c0_2 scope, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                float size = this.size;
                // A size of 40 passes 40 and 20. In this branch stateHolder must also be an
                // o1.j1_2.
                ProgressScrollUpdater progressScrollUpdater = new ProgressScrollUpdater((Function0) this.first, (Function1) this.second, (Function1) this.third, size, size / 2.0f, (o1.j1_2) this.stateHolder, null);
                Object result = ((y2.p0_2) scope).Y0(progressScrollUpdater, continuation);
                // The suspension marker is returned unchanged so the caller suspends; any
                // completed result becomes Unit.
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
            default: {
                float size = this.size;
                FaceSyncLoop faceSyncLoop = new FaceSyncLoop((View) this.first, (FaceController) this.second, (CoroutineScope) this.third, size, size / 2.0f, this.stateHolder, null);
                Object result = ((y2.p0_2) scope).Y0(faceSyncLoop, continuation);
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
        }
    }
}
