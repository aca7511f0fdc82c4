/*
 * Stores the five arguments of one media-type label call and, when the composer invokes it with a
 * Composer and an int, replays them into MediaItemViews.showMediaTypeLabel so that label can be
 * recomposed by itself.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import model.MediaType2;
import runtime.Composer;
import runtime.ComposerKt;
import ui.Modifier2;

public final class BannerLambda implements Function2 {
    public final MediaType2 style;
    public final String label;
    public final boolean selected;
    public final Modifier2 modifier;
    public final float weight;

    public BannerLambda(MediaType2 bannerStyle, String str, boolean bl, Modifier2 maskThreshold, float f, int i) {
        this.style = bannerStyle;
        this.label = str;
        this.selected = bl;
        this.modifier = maskThreshold;
        this.weight = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        // The changed flags come from updateChangedFlags(1), not from the incoming int.
        MediaItemViews.showMediaTypeLabel(this.style, this.label, this.selected, this.modifier, this.weight, composer, ComposerKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
