/*
 * Implements a two-argument composable callback that builds an icon button. arg4 picks one of two
 * nearly identical branches. Each branch creates a click action from onClick, wraps a
 * ButtonSlotRenderer over label as the button's content, and hands both, together with action, to
 * HeaderUtils.IconButton. The branches differ only in the StateToggleAction code (5 or 6), the
 * ButtonSlotRenderer variant (1 or 2) and the integer key passed to y1.s_2.d.
 */
package app.draw;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.compose2.StateToggleAction;

import app.net.body.HeaderUtils;

import app.library.model.AnimeDetails;

/**
 * Content of an icon button whose slot renders part of an AnimeDetails label.
 */
public final class ActionButtonContent implements Function2 {
    /**
     * Selects the branch in invoke: 0 takes the first, and every other value, including negatives,
     * takes the second.
     */
    public final int arg4;
    public final k1.r_2 action;
    public final o1.e1 onClick;
    public final AnimeDetails label;

    public ActionButtonContent(k1.r_2 action, o1.e1 onClick, AnimeDetails label, int arg4) {
        this.arg4 = arg4;
        this.action = action;
        this.onClick = onClick;
        this.label = label;
    }

    @Override
    public Object invoke(Object compositionArg, Object changedArg) {
                switch (arg4) {
                    case 0: {
                    o1.j0_2 composer = (o1.j0_2) compositionArg;
                    int i = ((Integer) changedArg).intValue();
                    // S receives bit 0 of the changed flags and whether the two low bits differ
                    // from 2; when it returns false, nothing is built and V is called instead.
                    if (composer.S(i & 1, (i & 3) != 2)) {
                        Object mutableState2 = composer.P();
                        // The StateToggleAction is created and handed to l0 only when P returns
                        // the o1.m.a sentinel; otherwise the object P returned is cast to
                        // Function0 and used as is.
                        if ((mutableState2 == o1.m.a)) {
                            mutableState2 = new StateToggleAction(this.onClick, 5);
                            composer.l0(mutableState2);
                        }
                        y1.n composable = y1.s_2.d(1085386135, new ButtonSlotRenderer(this.label, 1), composer);
                        HeaderUtils.IconButton((Function0) mutableState2, null, false, null, this.action, null, composable, composer, 805306374, 494);
                    } else {
                        composer.V();
                    }
                    return Unit.INSTANCE;
                    }
                    default: {
                    o1.j0_2 composer2 = (o1.j0_2) compositionArg;
                    int j = ((Integer) changedArg).intValue();
                    if (composer2.S(j & 1, (j & 3) != 2)) {
                        Object mutableState23 = composer2.P();
                        if ((mutableState23 == o1.m.a)) {
                            mutableState23 = new StateToggleAction(this.onClick, 6);
                            composer2.l0(mutableState23);
                        }
                        y1.n composable2 = y1.s_2.d(881362124, new ButtonSlotRenderer(this.label, 2), composer2);
                        HeaderUtils.IconButton((Function0) mutableState23, null, false, null, this.action, null, composable2, composer2, 805306374, 494);
                    } else {
                        composer2.V();
                    }
                    return Unit.INSTANCE;
                    }
                }
            }
}
