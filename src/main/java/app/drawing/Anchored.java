/*
 * Pairs an anchor point (anchorX, anchorY) with a one-argument builder function, both stored
 * unchanged.
 */
package app.drawing;

import kotlin.jvm.functions.Function1;

public final class Anchored {
    public final float anchorX;
    public final float anchorY;
    public final Function1 builder;

    public Anchored(float anchorX, float anchorY, Function1 builder) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.builder = builder;
    }
}
