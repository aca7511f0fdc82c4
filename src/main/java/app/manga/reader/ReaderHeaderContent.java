/*
 * Holds the nine arguments of EpisodeKey.ReaderHeader and passes them back, in constructor order,
 * each time the composer invokes it.
 */
package app.manga.reader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Recomposes the reader header with the captured arguments.
 */
public final class ReaderHeaderContent implements Function2 {
    public final boolean enabled;
    public final int pageCount;
    public final int currentPage;
    public final String title;
    public final String subtitle;
    public final Function0 onNext;
    public final Function0 onPrevious;
    public final boolean showHeader;
    public final boolean showFooter;

    /**
     * Only the nine values that ReaderHeader takes are stored.
     */
    public ReaderHeaderContent(String title, String subtitle, int pageCount, int currentPage, boolean showHeader, boolean showFooter, boolean enabled, Function0 onNext, Function0 onPrevious, int flags) {
        this.title = title;
        this.subtitle = subtitle;
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.enabled = enabled;
        this.onNext = onNext;
        this.onPrevious = onPrevious;
    }

    /**
     * The caller's changed value is only unboxed, never passed on. ReaderHeader always gets the
     * helper's result for 1 rather than flags derived from the original call, while onNext and
     * onPrevious are forwarded unchanged.
     */
    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        o1.j0_2 composer = (o1.j0_2) composerObject;
        ((Integer) changedObject).intValue();
        int updateChangedFlags = o1.h_2.B(1);
        EpisodeKey.ReaderHeader(this.title, this.subtitle, this.pageCount, this.currentPage, this.showHeader, this.showFooter, this.enabled, this.onNext, this.onPrevious, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
