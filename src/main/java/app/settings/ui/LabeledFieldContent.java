/*
 * Emits a labeled row as a two-argument callback whose first argument, cast to o1.j0_2, drives
 * every call and whose second is an int whose low bits gate the work. When the gate passes, it
 * builds an outer node holding innerContent and then an inner column with the label and the
 * optional placeholder and value lines. The optional trailingContent follows the column. When the
 * gate fails, only V is called.
 */
package app.settings.ui;

import app.compose.ComposeUtils;
import app.compose.lambdas.g5_2;
import app.compose.lambdas.h5_2;
import app.compose.lambdas.q4_2;
import theme.LoadingDefaults;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LabeledFieldContent implements Function2 {
    public final y1.n innerContent;
    public final Function2 trailingContent;
    public final String label;
    public final String placeholder;
    public final String value;
    /**
     * Passed as the third argument of the value text call, which is the slot where the placeholder
     * call passes a value read through composer.j(k1.i0_2.a).
     */
    public final long letterSpacing;

    public LabeledFieldContent(y1.n innerContent, Function2 trailingContent, String label,
                               String placeholder, String value, long letterSpacing) {
        this.innerContent = innerContent;
        this.trailingContent = trailingContent;
        this.label = label;
        this.placeholder = placeholder;
        this.value = value;
        this.letterSpacing = letterSpacing;
    }

    // Leading content, then a column with the label, placeholder and value, then the optional trailing content.
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        o1.j0_2 composer = (o1.j0_2) arg1;
        int intValue = (Integer) arg2;
        // This boxed 0 is the second argument given to both innerContent and trailingContent.
        Integer num = 0;
        // Flags whose low two bits equal 2 make this false. Together with bit 0 it decides below
        // whether anything is emitted.
        boolean shouldCompose = (intValue & 3) != 2;
        int forceBit = intValue & 1;
        e3.s2_2 abandonableHolder = composer.a;
        if (composer.S(forceBit, shouldCompose)) {
            e2.l_2 modifierCompanion = e2.l_2.b;
            e2.o_2 modifier = i0.k_2.v(modifierCompanion, 16);
            i0.m2_2 measurePolicy =
                    i0.k2_2.a(i0.i_2.a, e2.b_2.k, composer, 48);
            // The outer node follows a fixed order: the hash of composer.T, the l() result and the
            // resolved modifier are read first, then e0 is called, then k(constructor) or o0
            // depending on composer.S, and then each value is paired with its e3.h_2 handle. The
            // inner column repeats this order with the same constructor and handles, so the two
            // must stay in step.
            int hashCode = Long.hashCode(composer.T);
            o1.t1_2 invalidate = composer.l();
            e2.o_2 resolveFocusObserverPins = core.AppContainer.resolveModifier(modifier, composer);
            e3.i_2.d.getClass();
            e3.g_2 constructor = e3.h_2.b;
            composer.e0();
            if (composer.S) {
                composer.k(constructor);
            } else {
                composer.o0();
            }
            e3.f_2 setLayoutDirection = e3.h_2.f;
            o1.h_2.z(measurePolicy, setLayoutDirection, composer);
            e3.f_2 setReorderingEnabled = e3.h_2.e;
            o1.h_2.z(invalidate, setReorderingEnabled, composer);
            Integer num2 = hashCode;
            e3.f_2 setTextLayoutResult = e3.h_2.g;
            o1.h_2.z(num2, setTextLayoutResult, composer);
            e3.e_2 setMeasureBlocks = e3.h_2.h;
            o1.h_2.w(composer, setMeasureBlocks);
            e3.f_2 setLayoutCoordinatesNeeded = e3.h_2.d;
            o1.h_2.z(resolveFocusObserverPins, setLayoutCoordinatesNeeded, composer);
            innerContent.invoke(composer, num);
            // The element built from the modifier companion and 14 sits between innerContent and
            // the column. The trailing content gets one built with 12.
            i0.k_2.e(i0.q2_2.q(modifierCompanion, 14), composer);
            if (!(1.0f > 0.0d)) {
                j0.a_2.a("invalid weight; must be greater than zero");
            }
            // The column's modifier is resolved from this scope object rather than from modifier,
            // so the 16 applied to the outer node does not reach it.
            i0.s1_2 columnScopeInstance = new i0.s1_2(1.0f, true);
            i0.c0_2 verticalArrangement =
                    i0.a0_2.a(i0.i_2.h(2), e2.b_2.m, composer, 6);
            int hashCode2 = Long.hashCode(composer.T);
            o1.t1_2 invalidate2 = composer.l();
            e2.o_2 resolveFocusObserverPins2 =
                    core.AppContainer.resolveModifier(columnScopeInstance, composer);
            composer.e0();
            if (composer.S) {
                composer.k(constructor);
            } else {
                composer.o0();
            }
            o1.h_2.z(verticalArrangement, setLayoutDirection, composer);
            o1.h_2.z(invalidate2, setReorderingEnabled, composer);
            // applyLayoutPair stands in for the separate hash and setMeasureBlocks calls used for
            // the outer node.
            ComposeUtils.applyLayoutPair(hashCode2, composer, setTextLayoutResult, composer, setMeasureBlocks);
            o1.h_2.z(resolveFocusObserverPins2, setLayoutCoordinatesNeeded, composer);
            t3.l_2 brush = LoadingDefaults.fontFamily;
            t3.t_2 medium = t3.t_2.x;
            // The label is drawn in every case, with weight t3.t_2.x, even when both placeholder
            // and value are null.
            q4_2.b(this.label, null, 0L, 0L, medium, t3.i_2.h, 0L,
                    null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 261950);
            String shadowColor = this.placeholder;
            if (shadowColor != null) {
                // Each branch opens b0 under its own key and ends with p(false), so the null and
                // non-null placeholder paths make the same number of calls.
                composer.b0(-1072916209);
                p3.o0_2 textStyle = ((g5_2) composer.j(h5_2.a)).l;
                q4_2.b(shadowColor, null, ((k1.h0_2) composer.j(k1.i0_2.a)).s, 0L, null,
                        t3.i_2.h, 0L, null, 0L, 0, false, 0, 0, null, textStyle,
                        composer, 0x000, 0, 130938);
                composer.p(false);
            } else {
                composer.b0(-1072654259);
                composer.p(false);
            }
            String color = this.value;
            // Same keyed pattern as the placeholder. Only this call uses weight t3.t_2.w and the
            // stored letterSpacing.
            if (color != null) {
                composer.b0(-1072587113);
                p3.o0_2 localTextStyle = ((g5_2) composer.j(h5_2.a)).l;
                t3.t_2 fontWeight = t3.t_2.w;
                long letterSpacing = this.letterSpacing;
                q4_2.b(color, null, letterSpacing, 0L, fontWeight, t3.i_2.h, 0L,
                        null, 0L, 0, false, 0, 0, null, localTextStyle, composer, 1572864, 0, 130874);
                composer.p(false);
            } else {
                composer.b0(-1072302099);
                composer.p(false);
            }
            // This p(true) follows the column's three text lines. The second one, after the
            // trailing branch, pairs with the outer node.
            composer.p(true);
            Function2 p2 = this.trailingContent;
            if (p2 != null) {
                composer.b0(-1549025717);
                i0.k_2.e(i0.q2_2.q(modifierCompanion, 12), composer);
                p2.invoke(composer, num);
                composer.p(false);
            } else {
                composer.b0(-1548941149);
                composer.p(false);
            }
            composer.p(true);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
