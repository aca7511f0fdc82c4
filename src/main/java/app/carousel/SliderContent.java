/*
 * Composes a full-size box whose modifier chain applies a WebLinkGraphicsBlock through l2.d0_2.u
 * and then a SliderDrawBlock through i2.i_2.e, and emits the stored content inside that box. Both
 * blocks receive the same animatable, threshold, steps, startState and endState, so layer settings
 * and drawing are computed from shared inputs. Each block is rebuilt only when one of its own
 * compared inputs changes, and the two input sets differ.
 */
package app.carousel;

import i0.q2_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.t1_2;

import app.nav.transition.PredictiveBackPreview;

public final class SliderContent implements Function2 {
    public final boolean enabled;
    public final float threshold;
    public final Float steps;
    public final a0.d_2 interactionSource;
    public final PredictiveBackPreview valueRange;
    public final float minValue;
    public final float maxValue;
    public final boolean reverse;
    public final float fraction;
    public final y1.n content;
    public final o1.j1_2 startState;
    public final o1.j1_2 endState;

    public SliderContent(boolean enabled, float threshold, Float steps, a0.d_2 interactionSource, PredictiveBackPreview valueRange, float minValue, float maxValue, boolean reverse, float fraction, y1.n content, o1.j1_2 startState, o1.j1_2 endState) {
        this.enabled = enabled;
        this.threshold = threshold;
        this.steps = steps;
        this.interactionSource = interactionSource;
        this.valueRange = valueRange;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.reverse = reverse;
        this.fraction = fraction;
        this.content = content;
        this.startState = startState;
        this.endState = endState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p0, Object p1) {
        o1.j0_2 composer = (o1.j0_2) p0;
        int changed = ((Integer) p1).intValue();
        // If the composer check fails, the body is skipped through composer.V() and neither block
        // is rebuilt.
        if (composer.S(changed & 1, (changed & 3) != 2)) {
            i0.k0_2 fillModifier = q2_2.c;
            boolean enabled = this.enabled;
            // The comparisons are chained with non-short-circuit |, so every composer call runs on
            // each pass whatever the earlier results were.
            boolean enabledChanged = composer.g(enabled);
            float threshold = this.threshold;
            boolean thresholdChanged = enabledChanged | composer.c(threshold);
            Float steps = this.steps;
            boolean stepsChanged = thresholdChanged | composer.f(steps);
            a0.d_2 animatable = this.interactionSource;
            boolean animatableChanged = stepsChanged | composer.h(animatable);
            PredictiveBackPreview valueRange = this.valueRange;
            boolean rangeChanged = animatableChanged | composer.h(valueRange);
            float minValue = this.minValue;
            boolean minChanged = rangeChanged | composer.c(minValue);
            float maxValue = this.maxValue;
            boolean maxChanged = minChanged | composer.c(maxValue);
            Object graphicsBlock = composer.P();
            o1.d_2 emptyMarker = o1.m.a;
            o1.j1_2 startState = this.startState;
            o1.j1_2 endState = this.endState;
            // The graphics block depends on enabled, threshold, steps, the animatable, valueRange,
            // minValue and maxValue. startState and endState are not compared, so a reused block
            // keeps the state objects it was first built with.
            if (maxChanged || graphicsBlock == emptyMarker) {
                graphicsBlock = new WebLinkGraphicsBlock(enabled, valueRange, minValue, maxValue, animatable, threshold, steps, startState, endState);
                composer.l0(graphicsBlock);
            }
            e2.o_2 layerModifier = l2.d0_2.u(fillModifier, (Function1) graphicsBlock);
            // The draw block has its own key set: threshold, steps, the animatable, reverse and
            // fraction. Changing only enabled or the range leaves the draw block in place, and
            // changing only reverse leaves the graphics block in place.
            boolean drawInputsChanged = composer.c(threshold) | composer.f(steps) | composer.h(animatable);
            boolean reverse = this.reverse;
            boolean reverseChanged = drawInputsChanged | composer.g(reverse);
            float fraction = this.fraction;
            boolean fractionChanged = reverseChanged | composer.c(fraction);
            Object drawBlock = composer.P();
            if (fractionChanged || drawBlock == emptyMarker) {
                drawBlock = new SliderDrawBlock(reverse, fraction, animatable, threshold, steps, startState, endState);
                composer.l0(drawBlock);
            }
            // The draw modifier wraps the layer modifier, so the layer block comes earlier in the
            // chain.
            e2.o_2 drawModifier = i2.i_2.e(layerModifier, (Function1) drawBlock);
            c3.h1 measurePolicy = i0.q_2.d(e2.b_2.a, false);
            int compoundKeyHash = Long.hashCode(composer.T);
            t1_2 localMap = composer.l();
            e2.o_2 materialized = ko.c_2.H(drawModifier, composer);
            e3.i_2.d.getClass();
            e3.g_2 nodeFactory = e3.h_2.b;
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(measurePolicy, e3.h_2.f, composer);
            o1.h_2.z(localMap, e3.h_2.e, composer);
            o1.h_2.z(compoundKeyHash, e3.h_2.g, composer);
            o1.h_2.w(composer, e3.h_2.h);
            o1.h_2.z(materialized, e3.h_2.d, composer);
            // The content is emitted inside the node started above with 0 as its changed flags,
            // and the p(true) call comes only after it.
            this.content.invoke(composer, 0);
            composer.p(true);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
