/*
 * Re-invokes one of five section composables with a stored owner, two booleans and a callback,
 * choosing the target by kind. The owner and callback fields are untyped, and each branch casts
 * them to what its target expects, so a mismatch throws ClassCastException only when the lambda is
 * invoked. Every branch sets bit 0 of the stored changed flags and passes the helper's result as
 * the final argument.
 */
package app.manga.reader;

import backdrops.Backdrop;

import app.episodes.DetailUiComponents;
import app.episodes.DetailsMenuKt;
import app.episodes.PickerComposablesKt;
import app.episodes.PlaybackStatus;
import app.episodes.WatchDates;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.progress.DownloadProgress;

/**
 * Recomposes a section composable with two flags; the kind selects which one.
 */
public final class ReaderSectionContent implements Function2 {
    /**
     * 0 selects ProgressRow, 1 showOverflowMenu, 2 WatchStatusPicker and 3 dateRangeEditor; any
     * other value reaches the default branch.
     */
    public final int kind;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final int changedFlags;
    /**
     * Must be a Function0, List, Function1 or Function2 for kinds 0 to 3, and a k1.d0_2 in the
     * default branch.
     */
    public final Object callback;
    /**
     * Must be a DownloadProgress, Backdrop, PlaybackStatus or WatchDates for kinds 0 to 3, and an
     * e2.o_2 in the default branch.
     */
    public final Object owner;

    public ReaderSectionContent(Object owner, boolean firstFlag, boolean secondFlag, Object callback, int changedFlags, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int i = this.kind;
        Object callback = this.callback;
        boolean secondFlag = this.secondFlag;
        boolean firstFlag = this.firstFlag;
        Object owner = this.owner;
        switch (i) {
            // Argument order varies by target. ProgressRow and the default branch take firstFlag
            // before the owner, while the other three take the owner first.
            case 0:
                DownloadProgress downloadProgress = (DownloadProgress) owner;
                Function0 function0 = (Function0) callback;
                o1.j0_2 composer = (o1.j0_2) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags = o1.h_2.B(this.changedFlags | 1);
                EpisodeKey.ProgressRow(firstFlag, downloadProgress, secondFlag, function0, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Backdrop backdrop = (Backdrop) owner;
                List list = (List) callback;
                o1.j0_2 composer2 = (o1.j0_2) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags2 = o1.h_2.B(this.changedFlags | 1);
                DetailsMenuKt.showOverflowMenu(backdrop, firstFlag, secondFlag, list, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                PlaybackStatus playbackStatus = (PlaybackStatus) owner;
                Function1 function1 = (Function1) callback;
                o1.j0_2 composer3 = (o1.j0_2) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags3 = o1.h_2.B(this.changedFlags | 1);
                DetailUiComponents.WatchStatusPicker(playbackStatus, firstFlag, secondFlag, function1, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                WatchDates watchDates = (WatchDates) owner;
                Function2 function2 = (Function2) callback;
                o1.j0_2 composer4 = (o1.j0_2) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags4 = o1.h_2.B(this.changedFlags | 1);
                PickerComposablesKt.dateRangeEditor(watchDates, firstFlag, secondFlag, function2, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
            default:
                e2.o_2 modifier = (e2.o_2) owner;
                k1.d0_2 content = (k1.d0_2) callback;
                o1.j0_2 composer5 = (o1.j0_2) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags5 = o1.h_2.B(this.changedFlags | 1);
                k1.g0_2.a(firstFlag, modifier, secondFlag, content, composer5, updateChangedFlags5);
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets the same fields as the first constructor, with firstFlag and owner swapped in the
     * parameter list. Kind is still passed explicitly, so either constructor can build any kind.
     */
    public ReaderSectionContent(boolean firstFlag, Object owner, boolean secondFlag, Object callback, int changedFlags, int kind) {
        this.kind = kind;
        this.firstFlag = firstFlag;
        this.owner = owner;
        this.secondFlag = secondFlag;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }
}
