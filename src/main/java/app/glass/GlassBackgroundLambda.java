/*
 * Function2 that captures background arguments; when invoked it casts the first argument to j0_2,
 * ignores the second, and calls JsonIds.GlassBackground with flags from o1.h_2.B(439).
 */
package app.glass;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;
import app.ui.JsonIds;

public final class GlassBackgroundLambda implements Function2 {
    public final float blurRadius;
    public final float depth;
    public final long color;
    public final List stops;

    /**
     * The changed argument is accepted but not stored; invoke uses its own constant instead.
     */
    public GlassBackgroundLambda(float blurRadius, float depth, long color, List stops, int changed) {
        super();
        this.blurRadius = blurRadius;
        this.depth = depth;
        this.color = color;
        this.stops = stops;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        j0_2 composer = (j0_2)composerArg;
        int changed = o1.h_2.B(439);
        JsonIds.GlassBackground(this.blurRadius, this.depth, this.color, this.stops, composer, changed);
        return Unit.INSTANCE;
    }

}
