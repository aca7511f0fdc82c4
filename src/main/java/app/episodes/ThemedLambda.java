/*
 * Wraps one of three indicator composables as a two-argument Composable lambda, chosen by
 * $r8$classId: LevelIndicator for 0, Meter for 1, and Gauge for any other value. Each one receives
 * the stored fraction, colour and highlight flag along with the Composer. The second invoke
 * argument is ignored.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.markdown.Meters;
import o1.Composer;
import o1.ComposerKt;
import app.carousel.Gauges;

public final class ThemedLambda implements Function2 {
    public final int $r8$classId;
    public final float $fraction;
    public final long $color;
    public final boolean $highlighted;

    /**
     * Always builds the Meter variant and ignores the int argument.
     */
    public ThemedLambda(float fraction, int i, long color, boolean highlighted) {
        this.$r8$classId = 1;
        this.$fraction = fraction;
        this.$color = color;
        this.$highlighted = highlighted;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.$r8$classId) {
            case 0:
                {
                    Composer $composer = (Composer) p0;
                    // The value from updateChangedFlags(7) is passed as the changed flags. The
                    // Meter branch uses 1 instead.
                    int changed = ComposerKt.updateChangedFlags(7);
                    LevelIndicators.LevelIndicator(this.$fraction, changed, this.$color, $composer, this.$highlighted);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Composer $composer = (Composer) p0;
                    int changed = ComposerKt.updateChangedFlags(1);
                    Meters.Meter(this.$fraction, changed, this.$color, $composer, this.$highlighted);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer $composer = (Composer) p0;
                    int changed = ComposerKt.updateChangedFlags(7);
                    Gauges.Gauge(this.$fraction, changed, this.$color, $composer, this.$highlighted);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Lets the caller pick any branch, and ignores the int before classId.
     */
    public ThemedLambda(boolean highlighted, float fraction, long color, int i, int classId) {
        this.$r8$classId = classId;
        this.$highlighted = highlighted;
        this.$fraction = fraction;
        this.$color = color;
    }
}
