/*
 * Replays MotionDefaults.PageRow with the stored page, ContentScale, last and current flags,
 * modifier, click callback and Function3 content whenever it is invoked with a Composer and an
 * Integer; unlike the page item, it has no kind and takes a single path.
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
import kotlin.jvm.functions.Function3;

public final class PageRowLambda implements Function2 {
    public final MangaPage page;
    public final ContentScale pageState;
    public final boolean isLast;
    public final boolean isCurrent;
    public final Modifier modifier;
    public final Function1 onClick;
    public final Function3 content;
    public final int changed;
    public final int changedFlags;

    public PageRowLambda(MangaPage page, ContentScale pageState, boolean isLast, boolean isCurrent, Modifier modifier, Function1 onClick, Function3 content, int changed, int changedFlags) {
        this.page = page;
        this.pageState = pageState;
        this.isLast = isLast;
        this.isCurrent = isCurrent;
        this.modifier = modifier;
        this.onClick = onClick;
        this.content = content;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o2, Object o3) {
        Composer composer = (Composer) o2;
        ((Integer) o3).getClass();
        // Bit 1 is set on the stored changed mask before updateChangedFlags; the Integer argument
        // is only cast and its value is unused.
        int mask = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // changedFlags goes through untouched as the last argument, after the computed mask.
        MotionDefaults.PageRow(this.page, this.pageState, this.isLast, this.isCurrent, this.modifier, this.onClick, this.content, composer, mask, this.changedFlags);
        return Unit.INSTANCE;
    }
}
