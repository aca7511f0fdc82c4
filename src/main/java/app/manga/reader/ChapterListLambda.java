/*
 * Stores the arguments of a ReaderChapterItem.ChapterList call and replays that call each time it
 * is invoked with an o1.j0_2 and an Integer.
 */
package app.manga.reader;

import app.dock.DockEntry;
import app.progress.ChapterProgressValue;
import app.progress.ReadingMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChapterListLambda implements Function2 {
    public final DockEntry scope;
    public final ReaderAmbient uiState;
    public final ReadingMode item;
    public final ChapterProgressValue filter;
    public final boolean showDetails;
    public final boolean enabled;
    public final Function0 onRetry;
    public final Function2 onSelect;
    public final Function0 onDismiss;
    public final e2.o_2 modifier;

    public ChapterListLambda(DockEntry scope, ReaderAmbient uiState, ReadingMode item, ChapterProgressValue filter, boolean showDetails, boolean enabled, Function0 onRetry, Function2 onSelect, Function0 onDismiss, e2.o_2 modifier, int i) {
        this.scope = scope;
        this.uiState = uiState;
        this.item = item;
        this.filter = filter;
        this.showDetails = showDetails;
        this.enabled = enabled;
        this.onRetry = onRetry;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o2, Object o3) {
        o1.j0_2 composer = (o1.j0_2) o2;
        ((Integer) o3).getClass();
        // The mask is always built from the literal 1 by o1.h_2.B, with no stored change flags
        // involved; the Integer argument is only cast, so a null or non-Integer fails before this
        // line.
        int mask = o1.h_2.B(1);
        // The ten fields go to ChapterList in constructor order, followed by the o1.j0_2 argument
        // and the mask.
        ReaderChapterItem.ChapterList(this.scope, this.uiState, this.item, this.filter, this.showDetails, this.enabled, this.onRetry, this.onSelect, this.onDismiss, this.modifier, composer, mask);
        return Unit.INSTANCE;
    }
}
