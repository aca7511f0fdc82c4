/*
 * Composable lambda that draws a FavoriteButton with the stored active, playable and enabled flags
 * and the toggle callback. The second invoke argument is ignored.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import o1.Composer;
import o1.ComposerKt;

public final class ToggleSectionLambda implements Function2 {
    public final boolean $active;
    public final boolean $playable;
    public final boolean $enabled;
    public final Function0 $onToggle;

    /**
     * The trailing int is not stored, and the three flags keep their constructor order.
     */
    public ToggleSectionLambda(boolean z, boolean z2, boolean z3, Function0 function0, int i) {
        this.$active = z;
        this.$playable = z2;
        this.$enabled = z3;
        this.$onToggle = function0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        // The changed value is always derived from 1, independent of the caller's flags.
        int changed = ComposerKt.updateChangedFlags(1);
        DetailUiComponents.FavoriteButton(this.$active, this.$playable, this.$enabled, this.$onToggle, $composer, changed);
        return Unit.INSTANCE;
    }
}
