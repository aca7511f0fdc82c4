/*
 * Reads a shared float state on demand and returns either the raw value or a threshold check,
 * chosen by a mode fixed at construction.
 */
package app.animation2;

import app.motion.MotionSettingsKt;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.FloatState;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class ScrollFractionProvider implements Function0 {
    public final FloatState scrollState;
    public final int mode;

    public ScrollFractionProvider(FloatState state, int i) {
        this.mode = i;
        this.scrollState = state;
    }

    // Mode 0 reports whether the value passed a small threshold; the other modes return the raw value.
    @Override
    public final Object invoke() {
        int i = this.mode;
        FloatState state = this.scrollState;
        switch (i) {
            case 0:
                // The comparison is strict: exactly 0.02 gives false and 0.03 gives true. This
                // branch returns a boxed Boolean, while every other branch returns a boxed Float.
                return state.getFloatValue() > 0.02f;
            case 1:
                return state.getFloatValue();
            case 2:
                ProvidableCompositionLocal motionLocal = MotionSettingsKt.getLocalMotionSettings();
                return state.getFloatValue();
            default:
                return state.getFloatValue();
        }
    }
}
