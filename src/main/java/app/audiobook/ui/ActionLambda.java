/*
 * Wraps one of two composable calls as a function of a Composer and a changed-flags value. Kind 0
 * draws a style swatch from a BookStyle and a Modifier, and any other kind shows the open-shelf
 * overlay from a PlaybackState2 and an OpenShelf. The receiver and argument are cast according to
 * kind, so they must match it.
 */
package app.audiobook.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import screens.BookScreenPopups;

// Composable lambda; kind selects which of the two bodies runs.
public final class ActionLambda implements Function2 {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    /**
     * The order is receiver, argument, an int that is not stored, then kind; a pair that doesn't
     * match kind throws ClassCastException on invoke.
     */
    public ActionLambda(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0: {
                BookStyle style = (BookStyle) this.receiver;
                Modifier modifier = (Modifier) this.argument;
                // The second invoke argument is ignored, and the swatch always gets the fixed
                // changed mask from updateChangedFlags(1).
                BookComponentsKt.drawStyleSwatch(style, modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
            default: {
                PlaybackState2 playbackState = (PlaybackState2) this.receiver;
                OpenShelf data = (OpenShelf) this.argument;
                // The overlay gets its own fixed mask, 55, instead of 1.
                BookScreenPopups.OpenShelfOverlay(playbackState, data, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(55));
                return Unit.INSTANCE;
            }
        }
    }
}
