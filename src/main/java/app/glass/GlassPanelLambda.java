/*
 * Function2 that captures the panel size, corner radius, a long seed and an item list; on invoke
 * it casts the first argument to j0_2, ignores the second, and calls JsonIds.GlassPanel.
 */
package app.glass;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;
import app.ui.JsonIds;

public final class GlassPanelLambda implements Function2 {
    public final float width;
    public final float height;
    public final float cornerRadius;
    public final long seed;
    public final List items;

    /**
     * The trailing changed argument is dropped; invoke always uses o1.h_2.B(3505) instead.
     */
    public GlassPanelLambda(float width, float height, float cornerRadius, long seed, List items, int changed) {
        super();
        this.width = width;
        this.height = height;
        this.cornerRadius = cornerRadius;
        this.seed = seed;
        this.items = items;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        j0_2 composer = (j0_2)composerArg;
        int changed = o1.h_2.B(3505);
        JsonIds.GlassPanel(this.width, this.height, this.cornerRadius, this.seed, this.items, composer, changed);
        return Unit.INSTANCE;
    }

}
