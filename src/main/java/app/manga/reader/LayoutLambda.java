/*
 * One-argument functions with three behaviours, each chosen by the constructor used. Kind 0 maps a
 * float fraction onto an integer step from 0 to max, and when the step changes it stores it,
 * performs a Tick haptic on the view and passes the step to a callback. Kind 1 places rows of
 * placeables: per row it adds spacing to each item's size, has an arrangement write horizontal
 * positions, and places each item at that position and the row's stored offset. Kind 2 updates a
 * drag state along the Horizontal direction from a scroll holder, then places one placeable
 * shifted by the negated drag value.
 */
package app.manga.reader;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import c3.j1_2;
import c3.w1_2;
import c3.x1_2;
import app.remote.mapping.d3_2;
import em.HapticFeedback;
import app.text.ThemeMode;
import i0.e_2;
import app.background.tasks.k0_2;
import app.background.tasks.o1_2;
import app.background.tasks.p_2;
import u3.d0_2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class LayoutLambda implements Function1 {
    /**
     * Holds steps for kind 0, spacing for kind 1 and containerSize for kind 2.
     */
    public final int max;
    public final Object state;
    public final Object callback;
    public final Object target;
    public final int kind;

    public LayoutLambda(ArrayList rows, j1_2 scope, int spacing, ArrayList rowOffsets) {
        this.kind = 1;
        float f = k1.i_2.a;
        this.target = rows;
        this.callback = scope;
        this.max = spacing;
        this.state = rowOffsets;
    }

    public LayoutLambda(int steps, View view, Function1 onChange, o1.k1_2 counterState) {
        this.kind = 0;
        this.max = steps;
        this.target = view;
        this.callback = onChange;
        this.state = counterState;
    }

    public LayoutLambda(k0_2 scroll, j1_2 scope, x1_2 placeable, int containerSize) {
        this.kind = 2;
        this.target = scroll;
        this.callback = scope;
        this.state = placeable;
        this.max = containerSize;
    }

    @Override
    public Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                float value = (Float) obj;
                View $view = (View) this.target;
                Function1 $callback = (Function1) this.callback;
                o1.k1_2 $state = (o1.k1_2) this.state;
                // The fraction is scaled, rounded to the nearest int and clamped, so values
                // outside 0..1 still land in range: with max 10, 0.46 gives 5, and both 1.3 and
                // -0.2 are clamped to 10 and 0.
                int coerceIn = RangesKt.coerceIn(MathKt.roundToInt(this.max * value), 0, this.max);
                // Checking against the stored step means movement within the same step neither
                // repeats the haptic nor calls the callback again.
                if (coerceIn != $state.h()) {
                    $state.i(coerceIn);
                    HapticFeedback.perform($view, ThemeMode.Tick);
                    $callback.invoke(Integer.valueOf(coerceIn));
                }
                return Unit.INSTANCE;
            case 1:
                w1_2 $this$layout = (w1_2) obj;
                int $size$iv$iv$iv$iv = ((List) this.target).size();
                for (int item$iv$iv$iv$iv = 0; item$iv$iv$iv$iv < $size$iv$iv$iv$iv; item$iv$iv$iv$iv++) {
                    List item = (List) ((List) this.target).get(item$iv$iv$iv$iv);
                    int size$iv$iv$iv$iv$iv = item.size();
                    int[] sizes$iv = new int[size$iv$iv$iv$iv$iv];
                    for (int i$iv$iv$iv$iv = 0; i$iv$iv$iv$iv < size$iv$iv$iv$iv$iv; i$iv$iv$iv$iv++) {
                        // Every item except the last in its row gets t0(k1.i_2.c) added to its
                        // size field e, so a row of three items adds it twice and a single item
                        // adds it not at all.
                        sizes$iv[i$iv$iv$iv$iv] = ((x1_2) item.get(i$iv$iv$iv$iv)).e + (i$iv$iv$iv$iv < CollectionsKt.getLastIndex(item) ? ((j1_2) this.callback).t0(k1.i_2.c) : 0);
                    }
                    int[] positions = new int[size$iv$iv$iv$iv$iv];
                    e_2 arrangement = i0.i_2.b;
                    j1_2 receiver$iv = (j1_2) this.callback;
                    int paddingAfterPx$iv = this.max;
                    b4.m layoutDirection$iv = receiver$iv.getLayoutDirection();
                    // The arrangement fills positions from the sizes, using max as the
                    // padding-after value and the layout direction from the scope.
                    arrangement.l(receiver$iv, paddingAfterPx$iv, sizes$iv, layoutDirection$iv, positions);
                    int $size$iv$iv$iv$iv2 = item.size();
                    for (int item$iv$iv$iv$iv2 = 0; item$iv$iv$iv$iv2 < $size$iv$iv$iv$iv2; item$iv$iv$iv$iv2++) {
                        // Every item in row n uses the value at index n of rowOffsets, so that
                        // list needs at least as many entries as there are rows.
                        w1_2.l($this$layout, (x1_2) item.get(item$iv$iv$iv$iv2), positions[item$iv$iv$iv$iv2], ((Number) ((List) this.state).get(item$iv$iv$iv$iv)).intValue());
                    }
                }
                return Unit.INSTANCE;
            default:
                w1_2 layoutHolder = (w1_2) obj;
                k0_2 scroll = (k0_2) this.target;
                j1_2 scope = (j1_2) this.callback;
                x1_2 placeable = (x1_2) this.state;
                int size = this.max;
                int i = scroll.c;
                r0.k1_2 dragState = scroll.b;
                d0_2 text = scroll.d;
                o1_2 layoutResult = (o1_2) scroll.e.invoke();
                // The placeable's field e goes both into p_2.g and as the final argument, with
                // containerSize before it; the Rtl flag is true only when the scope's direction is
                // b4.m.Rtl, and a null layout result passes null.
                dragState.a(d3_2.Horizontal, p_2.g(layoutHolder, i, text, layoutResult != null ? layoutResult.a : null, scope.getLayoutDirection() == b4.m.Rtl, placeable.e), size, placeable.e);
                // The placeable is placed at the negated drag value, rounded, and 0 on the other
                // axis: a drag value of 12.6 gives -13.
                w1_2.q(layoutHolder, placeable, Math.round(-dragState.a.h()), 0);
                return Unit.INSTANCE;
        }
    }
}
