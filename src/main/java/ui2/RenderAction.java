/*
 * Restart lambda with two shapes, fixed by the constructor used. The GaugeTheme constructor sets
 * mode 0 and draws a gauge through FeedbackFactory.drawGauge. The CachedBook constructor sets mode
 * 1 and draws a cover through BookComponents.DrawBookCover. content holds whichever object was
 * given, and invoke casts it back according to mode. Both paths pass the composer and the changed
 * flags, with bit 1 set, through updateChangedFlags.
 */
package ui2;

import com.example.myapplication.audiobooks.data.CachedBook;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.audiobook.ui.BookComponents;

import app.helpers.FeedbackFactory;

import modifier.Modifier2;

import runtime.ComposeFlags;
import runtime.UiComposer;

public final class RenderAction implements Function2 {
    public final int mode;
    /**
     * Holds a GaugeTheme in mode 0 and a CachedBook in mode 1. Because only the constructors set
     * mode, the casts in invoke match the stored type.
     */
    public final Object content;
    public final Modifier2 modifier;
    public final float cornerRadius;
    public final int changedFlags;

    public RenderAction(GaugeTheme gaugeTheme, float cornerRadius, Modifier2 modifier, int changedFlags) {
        this.mode = 0;
        this.content = gaugeTheme;
        this.cornerRadius = cornerRadius;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    /**
     * The parameter order differs from the gauge constructor: here modifier comes before
     * cornerRadius.
     */
    public RenderAction(CachedBook book, Modifier2 modifier, float cornerRadius, int changedFlags) {
        this.mode = 1;
        this.content = book;
        this.modifier = modifier;
        this.cornerRadius = cornerRadius;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (this.mode) {
            case 0:
                GaugeTheme gaugeTheme = (GaugeTheme) this.content;
                UiComposer composer = (UiComposer) arg0;
                ((Number) arg1).intValue();
                FeedbackFactory.drawGauge(gaugeTheme, this.cornerRadius, this.modifier, composer, ComposeFlags.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                CachedBook book = (CachedBook) this.content;
                UiComposer composer2 = (UiComposer) arg0;
                ((Number) arg1).intValue();
                BookComponents.DrawBookCover(book, this.modifier, this.cornerRadius, composer2, ComposeFlags.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
