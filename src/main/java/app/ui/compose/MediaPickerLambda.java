/*
 * Stores the arguments of one EpisodeComposables.CoverCard call and repeats that call with them
 * each time it is invoked with a composer and an Integer.
 */
package app.ui.compose;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import z.e2_2;

public final class MediaPickerLambda implements Function2 {
    public final e2_2 launcher;
    public final Uri uri;
    public final String caption;
    public final String subtitle;
    public final String hint;
    public final String description;
    public final String footer;
    public final z.g0_2 style;
    public final Function0 onClick;
    public final e2.o_2 modifier;

    /**
     * The z.g0_2 parameter named visibilityScope is stored in the field style and reaches
     * CoverCard as its eighth argument, right after footer.
     */
    public MediaPickerLambda(e2_2 scope, Uri uri, String str, String str2, String str3, String str4, String str5, z.g0_2 visibilityScope, Function0 function0, e2.o_2 modifier2, int i) {
        this.launcher = scope;
        this.uri = uri;
        this.caption = str;
        this.subtitle = str2;
        this.hint = str3;
        this.description = str4;
        this.footer = str5;
        this.style = visibilityScope;
        this.onClick = function0;
        this.modifier = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o1.j0_2 composer = (o1.j0_2) obj;
        ((Integer) obj2).getClass();
        // The flag value is built from the constant 1 on every call.
        int updatedFlags = o1.h_2.B(1);
        // caption, subtitle, hint, description and footer are all Strings. Swapping two of them
        // here would still compile but would put text in the wrong slot of the card.
        EpisodeComposables.CoverCard(this.launcher, this.uri, this.caption, this.subtitle, this.hint, this.description, this.footer, this.style, this.onClick, this.modifier, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
