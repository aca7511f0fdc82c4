/*
 * Restart function for MotionDefaults.screenLayout. It stores every argument of one call plus that
 * call's two flag words, and each invoke repeats the call with the composer it is given. The
 * composer is the only value invoke takes from its arguments.
 */
package app.manga.reader;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.progress.ChapterProgressValue;
import app.progress.ReadingMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenLayoutLambda implements Function2 {
    public final boolean enabled;
    public final LazyListState value;
    public final PagerState state;
    public final Ready host;
    public final ReadingMode repo;
    public final ChapterProgressValue source;
    public final boolean flagX;
    public final boolean flagY;
    public final int count;
    public final Function1 onAction3;
    public final Function2 onAction1;
    public final Function0 onAction2;
    public final Function0 onAction5;
    public final Function0 onAction4;
    public final Function0 onAction6;
    public final Function0 onAction7;
    /**
     * Flag words of the original call, kept so each re-run can rebuild them.
     */
    public final int changedFlags;
    public final int defaultFlags;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // ORing in 1 sets bit 0 of the stored flags before updateChangedFlags; defaultFlags goes
        // through updateChangedFlags as stored.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int defaults = RecomposeScopeImplKt.updateChangedFlags(this.defaultFlags);
        // The fields onAction4 and onAction5 hold the constructor's onAction5 and onAction4, but
        // this call lists onAction5 before onAction4. As a result, screenLayout receives the two
        // callbacks in the constructor's order.
        MotionDefaults.screenLayout(this.enabled, this.value, this.state, this.host, this.repo, this.source, this.flagX, this.flagY, this.count, this.onAction3, this.onAction1, this.onAction2, this.onAction5, this.onAction4, this.onAction6, this.onAction7, composer, flags, defaults);
        return Unit.INSTANCE;
    }

    public ScreenLayoutLambda(boolean enabled, LazyListState config, PagerState store, Ready host, ReadingMode repo, ChapterProgressValue source, boolean flagX, boolean flagY, int count, Function1 onAction3, Function2 onAction1, Function0 onAction2, Function0 onAction4, Function0 onAction5, Function0 onAction6, Function0 onAction7, int changedFlags, int defaultFlags) {
        this.enabled = enabled;
        this.value = config;
        this.state = store;
        this.host = host;
        this.repo = repo;
        this.source = source;
        this.flagX = flagX;
        this.flagY = flagY;
        this.count = count;
        this.onAction3 = onAction3;
        this.onAction1 = onAction1;
        this.onAction2 = onAction2;
        // This assignment is crossed with the next line; invoke's argument order restores the
        // constructor's order.
        this.onAction5 = onAction4;
        this.onAction4 = onAction5;
        this.onAction6 = onAction6;
        this.onAction7 = onAction7;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
