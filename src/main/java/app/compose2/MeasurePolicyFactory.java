/*
 * Returns a fixed OffsetModifier and ignores both Cache arguments. Kind 0 yields
 * IndicatorMotion.defaultSpatialSpring, and any other kind yields OffsetDefaults.DEFAULT, so calls
 * with the same kind share one instance.
 */
package app.compose2;

import animation.OffsetDefaults;
import animation.ShapeFactory;
import app.ui.OffsetModifier;
import geometry.Cache;
import theme.IndicatorMotion;

public final class MeasurePolicyFactory implements ShapeFactory {
    public final int kind;

    @Override // animation.ShapeFactory
    public final OffsetModifier create(Cache cache, Cache cache2) {
        switch (this.kind) {
            case 0:
                return IndicatorMotion.defaultSpatialSpring;
            default:
                return OffsetDefaults.DEFAULT;
        }
    }

    public MeasurePolicyFactory(int i) {
        this.kind = i;
    }
}
