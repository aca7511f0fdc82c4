/*
 * Stores the arguments of one CardMenuKt.CardMenuItem call and replays them. The constructor
 * captures the item's icon, label, color, backdrop, animatable, size and click handler. Each
 * invoke with a Composer and a changed value repeats that call with the captured values.
 */
package app.cardmenu;

import backdrop.Backdrop;
import runtime.Composer;
import runtime.ComposerKt;
import app.ui.Animatable;
import vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BorderedLabelLambda implements Function2 {
    public final ImageVector icon;
    public final String label;
    public final long color;
    public final Backdrop backdrop;
    public final Animatable animatable;
    public final float size;
    public final Function0 onClick;

    public BorderedLabelLambda(ImageVector icon, String label, long color, Backdrop backdrop, Animatable animatable, float size, Function0 onClick, int changed) {
        this.icon = icon;
        this.label = label;
        this.color = color;
        this.backdrop = backdrop;
        this.animatable = animatable;
        this.size = size;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The flags passed as CardMenuItem's last argument come from this fixed constant run
        // through updateChangedFlags, so they are the same on every invoke.
        int flags = ComposerKt.updateChangedFlags(32769);
        CardMenuKt.CardMenuItem(this.icon, this.label, this.color, this.backdrop, this.animatable, this.size, this.onClick, composer, flags);
        // The call is made only for its effect, so the function result is Unit.
        return Unit.INSTANCE;
    }
}
