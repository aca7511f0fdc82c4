/*
 * Stores the arguments of one CardMenuKt.CardMenu call and the caller's changed bits. These cover
 * a cache, an enabled flag, a backdrop, a start and an end value, an options list, start and
 * finish callbacks, a modifier, a corner radius and a content lambda. Each invoke with a Composer
 * reissues CardMenu with exactly these stored values, so the menu can be composed again without
 * the code that built it.
 */
package app.cardmenu;

import backdrop.Backdrop;
import cache.Cache;
import composable.ComposableLambda;
import modifiers.Modifier2;
import runtime.Composer;
import runtime.ComposerKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SliderSectionLambda implements Function2 {
    public final ComposableLambda content;
    public final Cache cache;
    public final float cornerRadius;
    /**
     * Change bits captured at construction; these, not the argument given to invoke, are what feed
     * the flags.
     */
    public final int changed;
    public final boolean enabled;
    public final Backdrop backdrop;
    public final float startValue;
    public final float endValue;
    public final List options;
    public final Function0 onStart;
    public final Function0 onFinish;
    public final Modifier2 modifier;

    public SliderSectionLambda(Cache cache, boolean enabled, Backdrop backdrop, float startValue, float endValue, List options, Function0 onStart, Function0 onFinish, Modifier2 modifier, float cornerRadius, ComposableLambda content, int changed) {
        this.cache = cache;
        this.enabled = enabled;
        this.backdrop = backdrop;
        this.startValue = startValue;
        this.endValue = endValue;
        this.options = options;
        this.onStart = onStart;
        this.onFinish = onFinish;
        this.modifier = modifier;
        this.cornerRadius = cornerRadius;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // ORs in the lowest bit before updateChangedFlags converts the stored bits; for example, a
        // stored 0 becomes 1 and a stored 6 becomes 7.
        int flags = ComposerKt.updateChangedFlags(this.changed | 1);
        CardMenuKt.CardMenu(this.cache, this.enabled, this.backdrop, this.startValue, this.endValue, this.options, this.onStart, this.onFinish, this.modifier, this.cornerRadius, this.content, composer, flags);
        return Unit.INSTANCE;
    }
}
