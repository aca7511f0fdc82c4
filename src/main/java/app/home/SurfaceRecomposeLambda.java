/*
 * Records the arguments of one YearFilter call and, when invoked with a composer, repeats that
 * call with them and returns Unit.INSTANCE.
 */
package app.home;

import runtime.Composer;
import runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Composable lambda that re-invokes YearFilter with the captured arguments.
public final class SurfaceRecomposeLambda implements Function2 {

    public final EpisodeItemState dataHolder;

    public final SortFilterStrings config;

    public final int width;

    public final int height;

    public final boolean isEnabled;

    public final long durationMs;

    public SurfaceRecomposeLambda(EpisodeItemState dataHolder, SortFilterStrings config, int width, int height, boolean isEnabled, long durationMs, int changed) {
        this.dataHolder = dataHolder;
        this.config = config;
        this.width = width;
        this.height = height;
        this.isEnabled = isEnabled;
        this.durationMs = durationMs;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer)obj;
        ((Integer)obj2).intValue();
        // The flags are fixed: 384 | 1 is 385 on every call, whatever the caller passed.
        FilterSheetKt.YearFilter(this.dataHolder, this.config, this.width, this.height, this.isEnabled, this.durationMs, composer, ComposerKt.updateChangedFlags(384 | 1));
        return Unit.INSTANCE;
    }
}
