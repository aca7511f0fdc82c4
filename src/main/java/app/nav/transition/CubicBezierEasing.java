/*
 * Maps an animation fraction in 0..1 through a curve built from cubic Bézier segments. Each
 * segment is eight floats: x0,y0,x1,y1,x2,y2,x3,y3. transform picks the segment whose end x covers
 * the fraction, bisects the curve parameter until x matches, then evaluates y at that parameter.
 */
package app.nav.transition;

import androidx.compose.animation.core.Easing;

import kotlin.collections.ArraysKt;

public final class CubicBezierEasing implements Easing {
    public final float[][] controlPoints;

    public CubicBezierEasing(float[]... controlPoints) {
        this.controlPoints = controlPoints;
    }

    @Override
    public float transform(float fraction) {
        float low = 0.0f;
        if (fraction <= 0.0f) {
            return 0.0f;
        }
        float high = 1.0f;
        if (fraction >= 1.0f) {
            return 1.0f;
        }
        float[][] points = this.controlPoints;
        float[] segment = null;
        int i = 0;
        while (true) {
            // Only the first two segments are checked; a fraction beyond both of their end x
            // values falls to the last segment.
            if (i >= 2) {
                break;
            }
            float[] candidate = points[i];
            if (fraction <= candidate[6]) {
                segment = candidate;
                break;
            }
            i++;
        }
        if (segment == null) {
            segment = (float[]) ArraysKt.last(points);
        }
        // Bisect the curve parameter so that the x coordinate matches the fraction
        for (int iteration = 0; iteration < 18; iteration++) {
            float mid = (low + high) / 2.0f;
            if (cubicBezier(segment[0], segment[2], segment[4], segment[6], mid) < fraction) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // After 18 halvings the parameter interval is 1/2^18 wide, about 3.8e-6, and y is taken at
        // its midpoint.
        return cubicBezier(segment[1], segment[3], segment[5], segment[7], (low + high) / 2.0f);
    }

    /**
     * Evaluates (1-t)^3 p0 + 3(1-t)^2 t p1 + 3(1-t) t^2 p2 + t^3 p3. For example, with p=(0,0,1,1)
     * and t=0.5 this gives 0.375 + 0.125 = 0.5.
     */
    public static float cubicBezier(float p0, float p1, float p2, float p3, float t) {
        float inverse = 1.0f - t;
        float threeInverse = 3.0f * inverse;
        return t * t * t * p3 + (threeInverse * t * t * p2 + (inverse * threeInverse * t * p1 + inverse * inverse * inverse * p0));
    }
}
