/*
 * Keeps five fixed 2D points in a list and an easing curve that maps any float onto a smooth
 * 0-to-1 ramp.
 */
package app.anime;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public abstract class AnimationPoints {
    public static final List points = CollectionsKt.listOf(new Point[]{
            new Point(-1.25f, -0.62f),
            new Point(0.0f, -0.62f),
            new Point(1.25f, -0.62f),
            new Point(-0.63f, 0.58f),
            new Point(0.63f, 0.58f)
    });

    /**
     * Clamps t to [0,1], then returns 6t^5-15t^4+10t^3. For example, t=0.5 gives 0.125*4 = 0.5.
     */
    public static final float smootherStep(float f) {
        float fCoerceIn = RangesKt.coerceIn(f, 0.0f, 1.0f);
        return fCoerceIn * fCoerceIn * fCoerceIn * ((((6.0f * fCoerceIn) - 15.0f) * fCoerceIn) + 10.0f);
    }
}
