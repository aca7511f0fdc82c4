/*
 * Restart lambda with two modes, fixed by the constructor used. Mode 0 redraws a toggle through
 * FeedbackFactory.drawToggle, using a GaugeTheme, the two flags and a Function0. Mode 1 draws
 * MotionKt.StatusIcon for an EmptyStateKind with a modifier. state and config hold a different
 * type in each mode, and invoke casts them back according to mode.
 */
package ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.drawing.EmptyStateKind;

import app.drawing.MotionKt;

import app.helpers.FeedbackFactory;

import modifier.Modifier2;

import runtime.ComposeFlags;
import runtime.UiComposer;

public final class ToggleRenderAction implements Function2 {
    public final int mode;
    public final Object state;
    public final boolean secondaryEnabled;
    public final int grouping;
    /**
     * Holds a Function0 in mode 0 and a Modifier2 in mode 1.
     */
    public final Object config;
    public final int changedFlags;

    public ToggleRenderAction(GaugeTheme gaugeTheme, boolean secondaryEnabled, int grouping, Function0 function0, int changedFlags) {
        this.mode = 0;
        this.state = gaugeTheme;
        this.secondaryEnabled = secondaryEnabled;
        this.grouping = grouping;
        this.config = function0;
        this.changedFlags = changedFlags;
    }

    public ToggleRenderAction(EmptyStateKind emptyStateKind, Modifier2 modifier2, boolean secondaryEnabled, int grouping, int changedFlags) {
        this.mode = 1;
        this.state = emptyStateKind;
        this.config = modifier2;
        this.secondaryEnabled = secondaryEnabled;
        this.grouping = grouping;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (this.mode) {
            case 0:
                UiComposer composer = (UiComposer) arg0;
                ((Number) arg1).intValue();
                // In mode 0, changedFlags is the value that gets bit 1 set and goes through
                // updateChangedFlags.
                FeedbackFactory.drawToggle((GaugeTheme) this.state, this.secondaryEnabled, this.grouping, (Function0) this.config, composer, ComposeFlags.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                UiComposer composer2 = (UiComposer) arg0;
                ((Number) arg1).intValue();
                // In mode 1, grouping instead gets bit 1 set and goes through updateChangedFlags,
                // while changedFlags is passed unchanged as the last argument. The fourth and
                // fifth parameters of the mode-1 constructor therefore keep those roles.
                MotionKt.StatusIcon((EmptyStateKind) this.state, (Modifier2) this.config, this.secondaryEnabled, composer2, ComposeFlags.updateChangedFlags(this.grouping | 1), this.changedFlags);
                return Unit.INSTANCE;
        }
    }
}
