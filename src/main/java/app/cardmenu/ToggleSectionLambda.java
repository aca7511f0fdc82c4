/*
 * Stores the arguments of one ButtonComposable.ToggleSection call and replays them. The stored
 * values are a target, an enabled flag, a backdrop, a start and an end value, six Function0
 * callbacks and a modifier. Each invoke with a Composer reissues ToggleSection with them. The
 * flags it passes come from a fixed constant run through updateChangedFlags, not from either
 * changed argument.
 */
package app.cardmenu;

import backdrop.Backdrop;
import app.helpers.ButtonComposable;
import modifiers.Modifier2;
import runtime.Composer;
import runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleSectionLambda implements Function2 {
    public final CardMenuTarget target;
    public final boolean enabled;
    public final Backdrop backdrop;
    public final float startValue;
    public final float endValue;
    /**
     * The six callbacks from onPrimaryClick through onDismiss are forwarded positionally in this
     * order. All of them share the Function0 type, so swapping two constructor arguments still
     * compiles but wires the wrong handler.
     */
    public final Function0 onPrimaryClick;
    public final Function0 onSecondaryClick;
    public final Function0 onToggle;
    public final Function0 onExpand;
    public final Function0 onCollapse;
    public final Function0 onDismiss;
    public final Modifier2 modifier;

    public ToggleSectionLambda(CardMenuTarget target, boolean enabled, Backdrop backdrop, float startValue, float endValue, Function0 onPrimaryClick, Function0 onSecondaryClick, Function0 onToggle, Function0 onExpand, Function0 onCollapse, Function0 onDismiss, Modifier2 modifier, int changed) {
        this.target = target;
        this.enabled = enabled;
        this.backdrop = backdrop;
        this.startValue = startValue;
        this.endValue = endValue;
        this.onPrimaryClick = onPrimaryClick;
        this.onSecondaryClick = onSecondaryClick;
        this.onToggle = onToggle;
        this.onExpand = onExpand;
        this.onCollapse = onCollapse;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Uses a fixed constant, so the flags are identical on every invoke whatever changedArg
        // holds.
        int flags = ComposerKt.updateChangedFlags(1769473);
        ButtonComposable.ToggleSection(this.target, this.enabled, this.backdrop, this.startValue, this.endValue, this.onPrimaryClick, this.onSecondaryClick, this.onToggle, this.onExpand, this.onCollapse, this.onDismiss, this.modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
