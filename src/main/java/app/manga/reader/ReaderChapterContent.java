package app.manga.reader;

import com.example.myapplication.manga.domain.MangaChapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.progress.DownloadProgress;

/**
 * Recomposes the chapter content with the captured arguments.
 */
public final class ReaderChapterContent implements Function2 {
    public final MangaChapter chapter;
    public final q0.f_2 layoutSettings;
    public final e2.o_2 header;
    public final Function1 onProgress;
    public final Function0 onRetry;
    public final DownloadProgress pageMode;
    public final Function0 onPageClick;
    public final float zoom;
    public final boolean showBorders;
    public final boolean showPageNumber;
    public final boolean keepScreenOn;
    public final boolean autoScroll;
    public final boolean fullscreen;

    /**
     * The flags argument is not stored, and invoke always passes a fixed value through B(1).
     */
    public ReaderChapterContent(MangaChapter chapter, q0.f_2 layoutSettings, float zoom, boolean showBorders, boolean showPageNumber, DownloadProgress pageMode, boolean keepScreenOn, boolean autoScroll, boolean fullscreen, Function0 onPageClick, Function1 onProgress, Function0 onRetry, e2.o_2 header, int flags) {
        this.chapter = chapter;
        this.layoutSettings = layoutSettings;
        this.zoom = zoom;
        this.showBorders = showBorders;
        this.showPageNumber = showPageNumber;
        this.pageMode = pageMode;
        this.keepScreenOn = keepScreenOn;
        this.autoScroll = autoScroll;
        this.fullscreen = fullscreen;
        this.onPageClick = onPageClick;
        this.onProgress = onProgress;
        this.onRetry = onRetry;
        this.header = header;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        o1.j0_2 composer = (o1.j0_2) composerObject;
        ((Integer) changedObject).intValue();
        // Always passes the constant 1 through B, whatever changed flags the caller supplies.
        int updateChangedFlags = o1.h_2.B(1);
        EpisodeKey.ChapterContent(this.chapter, this.layoutSettings, this.zoom, this.showBorders, this.showPageNumber, this.pageMode, this.keepScreenOn, this.autoScroll, this.fullscreen, this.onPageClick, this.onProgress, this.onRetry, this.header, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
