/*
 * Pointer input handler for a seek bar. Each time it runs, it builds a SliderSnapCoroutine from
 * the drag-start and seek callbacks, the view, three state objects, the track width and half that
 * width, then runs it on the pointer scope. computeSeekFraction turns a pointer x position into a
 * fraction of the usable width.
 */
package app.player3;

import android.view.View;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import o1.e1;
import o1.j1_2;

import y2.c0_2;
import y2.p0_2;

public final class SeekDragHandler implements PointerInputEventHandler {
    public final float trackWidth;
    public final Function0 onDragStart;
    public final View view;
    public final Function1 onSeek;
    public final e1 offsetState;
    public final j1_2 fractionState;
    public final e1 durationState;

    public SeekDragHandler(float trackWidth, Function0 onDragStart, View view, Function1 onSeek, e1 offsetState,
            j1_2 fractionState, e1 durationState) {
        this.trackWidth = trackWidth;
        this.onDragStart = onDragStart;
        this.view = view;
        this.onSeek = onSeek;
        this.offsetState = offsetState;
        this.fractionState = fractionState;
        this.durationState = durationState;
    }

    // Position between origin and the current point as a fraction of the usable width, clamped to [0, 1].
    public static final float computeSeekFraction(c0_2 scope, float inset, float origin, float position) {
        // The upper 32 bits of P, taken as an int, minus inset form the usable width.
        float usableWidth = (int) (((p0_2) scope).P >> 32) - inset;
        // Widths under 1 count as 1, so the division never goes by zero or flips sign. For
        // example, width 200, origin 20 and position 120 gives 0.5, and any position left of
        // origin clamps to 0.
        return RangesKt.coerceIn((position - origin) / (usableWidth < 1.0F ? 1.0F : usableWidth), 0.0F, 1.0F);
    }

    @Override
    public final Object invoke(c0_2 scope, Continuation continuation) {
        final SliderSnapCoroutine dragLoop = new SliderSnapCoroutine(this.onDragStart, this.view, this.onSeek, this.offsetState, scope, this.trackWidth, this.trackWidth / 2.0f, this.fractionState, this.durationState, null);
        // A suspended marker from Y0 is returned as is so the coroutine can resume later; any
        // other result completes with Unit.
        final Object result = ((p0_2) scope).Y0(dragLoop, continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
