/*
 * Stores the eight arguments of one text label call, plus its changed flags, and replays them into
 * AnimeComponents.showTextLabel when the composer invokes it.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import runtime.Composer;
import runtime.ComposerKt;
import shapes.Shape;
import ui.Modifier2;

public final class TextLabelLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final long timeoutMillis;
    public final Shape shape;
    public final boolean enabled;
    public final Modifier2 modifier;
    public final float elevation;
    public final boolean visible;
    public final int flags;

    public TextLabelLambda(String str, String str2, long j, Shape shape, boolean z, Modifier2 modifier, float elevation, boolean visible, int i) {
        this.title = str;
        this.subtitle = str2;
        this.timeoutMillis = j;
        this.shape = shape;
        this.enabled = z;
        this.modifier = modifier;
        this.elevation = elevation;
        this.visible = visible;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The value 1 is ORed into flags before updateChangedFlags, so flags 0 becomes 1 and flags
        // 4 becomes 5; the int passed to invoke does not enter the call.
        AnimeComponents.showTextLabel(this.title, this.subtitle, this.timeoutMillis, this.shape, this.enabled, this.modifier, this.elevation, this.visible, composer, ComposerKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
