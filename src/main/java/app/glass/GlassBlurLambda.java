/*
 * Function2 that captures its arguments; when invoked it casts the first argument to j0_2, ignores
 * the second, and forwards the stored values to AppHelpers.GitHubIcon.
 */
package app.glass;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import e2.o_2;
import o1.j0_2;
import app.util.AppHelpers;

public final class GlassBlurLambda implements Function2 {
    public final boolean rounded;
    public final o_2 panel;
    public final int radius;
    public final boolean tinted;
    public final int flags;

    public GlassBlurLambda(int radius, o_2 panel, boolean tinted, boolean rounded, int flags) {
        super();
        this.radius = radius;
        this.panel = panel;
        this.tinted = tinted;
        this.rounded = rounded;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        j0_2 composer = (j0_2)composerArg;
        // Flags are the stored value with bit 0 set before they pass through o1.h_2.B; for
        // example, 6 becomes 7.
        int changed = o1.h_2.B(this.flags | 1);
        AppHelpers.GitHubIcon(this.radius, this.panel, this.tinted, this.rounded, composer, changed);
        return Unit.INSTANCE;
    }

}
