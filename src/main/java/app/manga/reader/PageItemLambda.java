/*
 * Replays MotionDefaults.PageItem with the stored page, ContentScale, last and current flags,
 * modifier and click callback whenever it is invoked with a Composer and an Integer. The kind
 * field picks between two branches that are identical, so both kinds make the same call.
 */
package app.manga.reader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;

import com.example.myapplication.manga.domain.MangaPage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PageItemLambda implements Function2 {
    public final int kind;
    public final MangaPage page;
    public final ContentScale pageState;
    public final boolean isLast;
    public final boolean isCurrent;
    public final Modifier modifier;
    public final Function1 onClick;
    public final int changed;
    public final int changedFlags;

    /**
     * The three trailing ints are stored out of order: i becomes changed, i2 becomes changedFlags
     * and i3 becomes kind.
     */
    public PageItemLambda(MangaPage page, ContentScale pageState, boolean isLast, boolean isCurrent, Modifier modifier, Function1 onClick, int i, int i2, int i3) {
        this.kind = i3;
        this.page = page;
        this.pageState = pageState;
        this.isLast = isLast;
        this.isCurrent = isCurrent;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = i;
        this.changedFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o2, Object o3) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) o2;
                ((Integer) o3).getClass();
                // updateChangedFlags receives changed with bit 1 set; the Integer argument is only
                // cast and its value is unused.
                int mask = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // changedFlags is passed on as stored, after the computed mask.
                MotionDefaults.PageItem(this.page, this.pageState, this.isLast, this.isCurrent, this.modifier, this.onClick, composer, mask, this.changedFlags);
                return Unit.INSTANCE;
            }
            // Every kind other than 0 comes here and gets the same call.
            default: {
                Composer composer = (Composer) o2;
                ((Integer) o3).getClass();
                int mask = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MotionDefaults.PageItem(this.page, this.pageState, this.isLast, this.isCurrent, this.modifier, this.onClick, composer, mask, this.changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
