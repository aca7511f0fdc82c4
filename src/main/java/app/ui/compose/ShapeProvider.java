package app.ui.compose;

import app.ui.m3_2;
import app.ui.t1_2;

import theme.IndicatorMotion;

/**
 * Kinds 0 and 1 return the same spring; any other kind builds a new spec on every call.
 */
public final class ShapeProvider implements z.l0_2 {
    public final int kind;

    public ShapeProvider(int i) {
        this.kind = i;
    }

    @Override
    public final t1_2 a(k2.c_2 start, k2.c_2 end) {
        switch (this.kind) {
            case 0:
                return IndicatorMotion.fastSpatialSpring;
            case 1:
                return IndicatorMotion.fastSpatialSpring;
            default:
                return a0.e_2.o(0.0f, 0.0f, 3, m3_2.a);
        }
    }
}
