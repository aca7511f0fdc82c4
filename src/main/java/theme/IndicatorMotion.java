/*
 * Catalogue of animation specs for indicators. Static springs and easings are built once in the
 * static initializer, and the factory methods return new tween and spring specs on each call.
 * Several springs carry a typed visibility threshold (Rect, IntOffset or Dp), so they animate
 * values of that type, while the spring() factories pass null and get the library default.
 * dampedSpeed and exceedsThreshold are plain float arithmetic with no animation state.
 */
package theme;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.AnimationVector1D;
import androidx.compose.animation.core.AnimationVector2D;
import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.animation.core.SpringSpec;
import androidx.compose.animation.core.TweenSpec;
import androidx.compose.animation.core.VectorConvertersKt;
import androidx.compose.animation.core.VisibilityThresholdsKt;

import androidx.compose.ui.geometry.Rect;

import kotlin.ranges.RangesKt;

import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.IntOffset;

public final class IndicatorMotion {

    /**
     * dampingRatio = 0.92, stiffness = 186.6
     */
    public static final SpringSpec fastSpatialSpring;

    /**
     * dampingRatio = 1.0, stiffness = 438.6
     */
    public static final SpringSpec defaultSpatialSpring;

    /**
     * CubicBezier(0.16, 1.0, 0.3, 1.0)
     */
    public static final CubicBezierEasing easeOutExpo;

    /**
     * CubicBezier(0.32, 0.72, 0.0, 1.0)
     */
    public static final CubicBezierEasing easeInOut;

    public static final SpringSpec bouncySpring;

    public static final SpringSpec floatySpring;

    public static final SpringSpec slowSpring;

    static {
        // Shared by the first two springs, tying them to Rect values.
        Rect threshold = VisibilityThresholdsKt.getVisibilityThreshold(Rect.Companion);
        fastSpatialSpring = new SpringSpec(0.92f, 186.6f, threshold);
        defaultSpatialSpring = new SpringSpec(1.0f, 438.6f, threshold);
        easeOutExpo = new CubicBezierEasing(0.16f, 1.0f, 0.3f, 1.0f);
        easeInOut = new CubicBezierEasing(0.32f, 0.72f, 0.0f, 1.0f);
        bouncySpring = AnimationSpecKt.spring(0.6f, 987.0f, null);
        long sizeValue = 1L;
        // With sizeValue 1, the low and high 32 bits are both 1, so the threshold boxed here is
        // IntOffset(1, 1).
        IntOffset offset = boxIntOffset(sizeValue & 0xFFFFFFFFL | sizeValue << 32);
        floatySpring = new SpringSpec(0.86f, 380.0f, offset);
        // Converts a one-element vector back to Dp, giving a 0.4 dp threshold for slowSpring.
        Dp dpThreshold = VectorConvertersKt.getVectorConverter(Dp.Companion).getConvertFromVector().invoke(new AnimationVector1D(0.4f));
        slowSpring = new SpringSpec(0.9f, 500.0f, dpThreshold);
    }

    /** Java cannot box a packed IntOffset itself, so the box comes from its vector converter. */
    private static IntOffset boxIntOffset(long packed) {
        // High 32 bits become x and low 32 bits y, reversing the packing done by callers.
        return VectorConvertersKt.getVectorConverter(IntOffset.Companion).getConvertFromVector()
                .invoke(new AnimationVector2D((int) (packed >> 32), (int) packed));
    }

    /**
     * Duration 150ms.
     */
    public static TweenSpec quickTween() {
        return AnimationSpecKt.tween(150, 0, EasingKt.getFastOutSlowInEasing());
    }

    /**
     * Bit 1 of the flags picks a 140ms instead of a 220ms duration,
     * bit 2 drops the 200ms delay.
     */
    public static TweenSpec delayedTween(int flags) {
        // Example: flags 3 gives 140ms with no delay; flags 0 gives 220ms starting after 200ms.
        int durationMillis = (flags & 1) != 0 ? 140 : 220;
        int delayMillis = (flags & 2) != 0 ? 0 : 200;
        return new TweenSpec(durationMillis, delayMillis, easeOutExpo);
    }

    public static SpringSpec gentleSpring() {
        return AnimationSpecKt.spring(0.92f, 186.6f, null);
    }

    public static SpringSpec floatySpringLow() {
        return AnimationSpecKt.spring(0.72f, 503.6f, null);
    }

    public static SpringSpec periodicSpring(int colorPreset) {
        // Preset is clamped to 0..6, so speedFactor runs from 1.0 to 1.48 in steps of 0.08.
        float speedFactor = RangesKt.coerceIn(colorPreset, 0, 6) * 0.08f + 1.0f;
        float dampingRatio = 0.34f;
        // Stiffness is (2π/(speedFactor·0.34))²: preset 0 gives about 341.5 and preset 6 about
        // 155.9, so higher presets yield softer springs; 0.34 only shapes stiffness, and the
        // spring itself uses 0.72.
        float stiffness = (6.2831855f / (speedFactor * dampingRatio)) * (6.2831855f / (speedFactor * dampingRatio));
        float dampingRatioVal = 0.72f;
        long sizeValue = 1L;
        long lowBits = sizeValue & 0xFFFFFFFFL;
        long sizePacked = lowBits | sizeValue << 32;
        IntOffset offset = boxIntOffset(sizePacked);
        return new SpringSpec(dampingRatioVal, stiffness, offset);
    }

    public static float dampedSpeed(float velocity, float distance) {
        // Zero or negative distance short-circuits to zero before the division.
        if (distance <= 0.0f) return 0.0f;
        float dampedVelocity = 0.55f * velocity;
        // Equals 0.55v·d/(0.55v + d), which tends toward 0.55v as distance grows; v = 100, d = 100
        // gives 5500/155 ≈ 35.5.
        return velocity * distance * 0.55f / (dampedVelocity + distance);
    }

    public static SpringSpec slowSpringDefault() {
        return AnimationSpecKt.spring(0.9f, 180.0f, null);
    }

    public static SpringSpec criticalSpring() {
        return AnimationSpecKt.spring(1.0f, 700.0f, null);
    }

    public static SpringSpec mediumSpring() {
        return AnimationSpecKt.spring(0.86f, 380.0f, null);
    }

    public static SpringSpec springWithPeriod(float dampingRatio, int periodMillis) {
        // 2π over the period in seconds, an angular frequency; its square is the stiffness, e.g.
        // 200ms gives about 31.4 and a stiffness near 987.
        double periodSeconds = 6.283185307179586 / (periodMillis / 1000.0);
        float strengthExp = (float) (periodSeconds * periodSeconds);
        return AnimationSpecKt.spring(dampingRatio, strengthExp, null);
    }

    /**
     * Spring with period = 200ms, dampingRatio = 0.86f
     */
    public static SpringSpec shortPeriodSpring() {
        return springWithPeriod(0.86f, 200);
    }

    /**
     * Spring with period = 240ms, dampingRatio = 0.88f
     */
    public static SpringSpec mediumPeriodSpring() {
        return springWithPeriod(0.88f, 240);
    }

    public static SpringSpec softSpring() {
        return AnimationSpecKt.spring(0.825f, 130.5f, null);
    }

    public static TweenSpec fastTween() {
        return AnimationSpecKt.tween(160, 0, EasingKt.getFastOutSlowInEasing());
    }

    public static TweenSpec slowTween() {
        return AnimationSpecKt.tween(220, 0, EasingKt.getFastOutSlowInEasing());
    }

    public static boolean exceedsThreshold(float offset, float containerSize, float threshold) {
        float offsetThreshold = 0.5f * containerSize;
        // Example: container 400 triggers once offset passes 200, or whenever the third argument's
        // magnitude exceeds 800, regardless of offset.
        return offset > offsetThreshold || Math.abs(threshold) > 800.0f;
    }
}
