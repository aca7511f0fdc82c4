/*
 * Chooses the animation spec for moving bounds by kind alone; the start and end rectangles are
 * ignored.
 */
package app.ui.compose;

import androidx.compose.animation.BoundsTransform;
import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.VisibilityThresholdsKt;
import androidx.compose.ui.geometry.Rect;

import theme.IndicatorMotion;

public final class ShapeProvider implements BoundsTransform {
    public final int kind;

    public ShapeProvider(int i) {
        this.kind = i;
    }

    @Override
    public final FiniteAnimationSpec createAnimationSpec(Rect start, Rect end) {
        // Kinds 0 and 1 return the same shared IndicatorMotion.fastSpatialSpring. Every other kind
        // builds a new spring on each call.
        switch (this.kind) {
            case 0:
                return IndicatorMotion.fastSpatialSpring;
            case 1:
                return IndicatorMotion.fastSpatialSpring;
            default:
                // A damping ratio of 1.0 gives no overshoot, and stiffness is 1500. Rect's
                // visibility threshold decides when the animation counts as finished.
                return AnimationSpecKt.spring(1.0f, 1500.0f, VisibilityThresholdsKt.getVisibilityThreshold(Rect.Companion));
        }
    }
}
