/*
 * Stores thirteen values and hands them, in a fixed order, to ChapterItemDefaults.Item each time
 * the composer invokes it. Every field is final, so each invocation passes the same references and
 * values.
 */
package app.manga.reader;

import com.example.myapplication.manga.domain.MangaChapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.progress.DownloadProgress;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

/**
 * Recomposes the chapter content (the manga tab's chapter row, ChapterItemDefaults.Item) with the captured arguments.
 */
public final class ReaderChapterContent implements Function2 {
    public final MangaChapter chapter;
    public final Shape layoutSettings;
    public final Modifier header;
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
     * The stored values are later passed to Item in this constructor's parameter order, not in the
     * order the fields are declared.
     */
    public ReaderChapterContent(MangaChapter chapter, Shape layoutSettings, float zoom, boolean showBorders, boolean showPageNumber, DownloadProgress pageMode, boolean keepScreenOn, boolean autoScroll, boolean fullscreen, Function0 onPageClick, Function1 onProgress, Function0 onRetry, Modifier header, int flags) {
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

    /**
     * A null or non-Integer second argument throws when unboxed. Whatever the caller's flags, Item
     * receives updateChangedFlags(1); the set lowest bit asks for a forced recomposition, so Item
     * runs rather than skipping on unchanged arguments. The final 0 marks that no parameter takes
     * its default value.
     */
    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        ChapterItemDefaults.Item(this.chapter, this.layoutSettings, this.zoom, this.showBorders, this.showPageNumber, this.pageMode, this.keepScreenOn, this.autoScroll, this.fullscreen, this.onPageClick, this.onProgress, this.onRetry, this.header, composer, updateChangedFlags, 0);
        return Unit.INSTANCE;
    }
}
