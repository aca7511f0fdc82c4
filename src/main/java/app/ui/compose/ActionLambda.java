/*
 * Wraps a caption label and a modifier as a function of a composer and an Integer. Each call
 * repeats one caption call with the stored values and the result of o1.h_2.B(1).
 */
package app.ui.compose;

import app.settings.ui.SourceScreensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Restart lambda for a caption; the variant selects which caption composable is redrawn.
public final class ActionLambda implements Function2 {
    public final int variant;
    public final String label;
    public final e2.o_2 modifier;

    public ActionLambda(String str, e2.o_2 modifier2, int i, int i2) {
        this.variant = i2;
        this.label = str;
        this.modifier = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // Only variant 0 uses EpisodeComposables.Caption. Every other value, not just 1, falls to
        // the default and uses SourceScreensKt.captionText.
        switch (i) {
            case 0:
                int updatedFlags = o1.h_2.B(1);
                EpisodeComposables.Caption(this.label, this.modifier, composer, updatedFlags);
                return Unit.INSTANCE;
            default:
                int updatedFlags2 = o1.h_2.B(1);
                SourceScreensKt.captionText(this.label, this.modifier, composer, updatedFlags2);
                return Unit.INSTANCE;
        }
    }
}
