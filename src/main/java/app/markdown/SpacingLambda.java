/*
 * Deferred call to WidthSpacer with fixed min and max widths and an enabled flag; invoke adds the
 * caller's first argument and passes flags ORed with 1 through B.
 */
package app.markdown;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

public final class SpacingLambda implements Function2 {
    public final boolean enabled;
    public final int flags;
    public final float maxWidth;
    public final float minWidth;

    public SpacingLambda(float f, float f2, int i, boolean z) {
        this.minWidth = f;
        this.maxWidth = f2;
        this.flags = i;
        this.enabled = z;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        j0_2 other = (j0_2) obj;
        ((Integer) obj2).intValue();
        MarkdownLayouts.WidthSpacer(this.minWidth, this.maxWidth, this.enabled, other, o1.h_2.B(this.flags | 1));
        return Unit.INSTANCE;
    }
}
