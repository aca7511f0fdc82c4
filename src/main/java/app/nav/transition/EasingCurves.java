/*
 * Shared easing curves for the back transition, plus a progress remap.
 */
package app.nav.transition;


import kotlin.ranges.RangesKt;

public abstract class EasingCurves {
    public static final androidx.compose.animation.core.CubicBezierEasing standardDecelerate = new androidx.compose.animation.core.CubicBezierEasing(0.1f, 0.1f, 0f, 1f);

    public static float remapProgress(float v) {
        // For example, an input of 0.2 gives (0.185/0.985)*2 ≈ 0.376, and any input of about
        // 0.5075 or more clamps to 1.
        float f = ((0f + v)-0.015f )/0.985f;
        return RangesKt.coerceIn(f * 2f, 0f, 1f);
    }

    /**
     * The two segments meet at (0.166666, 0.4), so fractions up to that x use the first segment.
     */
    public static final CubicBezierEasing emphasizedBezier = new CubicBezierEasing(new float[]{0f, 0f, 0.05f, 0f, 0.133333f, 0.06f, 0.166666f, 0.4f}, new float[]{0.166666f, 0.4f, 0.208333f, 0.82f, 0.25f, 1f, 1f, 1f});

    public static final androidx.compose.animation.core.CubicBezierEasing emphasizedDecelerate = new androidx.compose.animation.core.CubicBezierEasing(0.22f, 1f, 0.36f, 1f);
}
