/*
 * Adapts a stored set of surface settings to a two-argument function call. invoke takes a Composer
 * and an Integer, then hands every stored field plus that composer to
 * ExtensionComposables.glassSurface and returns Unit. Fields are fixed at construction, so each
 * call draws with the same values.
 */
package theme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.extensions.ui.ExtensionComposables;

import graphics.Shape;

import internal.ComposableLambda;

import runtime.Composer;
import runtime.ComposerKt;

import ui.Modifier;

public final class IndicatorContent implements Function2 {
    public final boolean indeterminate;
    public final float strokeWidthValue;
    public final boolean animate;
    public final long color;
    public final Shape textStyle;
    public final ComposableLambda content;
    public final Modifier modifier;
    public final float alpha;

    public IndicatorContent(boolean indeterminate, long color, float strokeWidth, Modifier modifier, Shape style, float alpha, boolean animate, ComposableLambda content, int id) {
        this.indeterminate = indeterminate;
        this.color = color;
        this.strokeWidthValue = strokeWidth;
        this.modifier = modifier;
        this.textStyle = style;
        this.alpha = alpha;
        this.animate = animate;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Flags come from a fixed constant run through updateChangedFlags, not from the caller's
        // second argument.
        int processedFlags = ComposerKt.updateChangedFlags(12583297);
        ExtensionComposables.glassSurface(indeterminate, color, strokeWidthValue, modifier, textStyle, alpha, animate, content, $composer, processedFlags);
        return Unit.INSTANCE;
    }
}
