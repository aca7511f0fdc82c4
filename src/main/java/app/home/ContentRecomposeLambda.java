/*
 * Stores the arguments of one FilterSheet call in final fields and, when invoked with a composer,
 * passes them back to FilterSheet together with that composer and a fixed changed value. It
 * returns Unit.INSTANCE, so callers get no result from the call.
 */
package app.home;

import java.util.List;

import app.anilist.Language;
import app.library.model.AnimeDetails;
import app.library.model.LibraryFilter;
import app.library.model.SortOption;
import app.ui.PlaybackController;
import runtime.Composer;
import runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

// Composable lambda that re-invokes FilterSheet with the captured arguments.
public final class ContentRecomposeLambda implements Function2 {

    public final Language viewModel;

    public final AnimeDetails dataSource;

    public final PlaybackController bindingState;

    public final SortOption callbackState;

    public final boolean isEnabled;

    public final LibraryFilter selectionMode;

    public final List items;

    public final String title;

    public final int itemCount;

    public final Function0 onClick;

    public final Function5 contentSlot;

    /**
     * The parameters start with bindingState, dataSource and viewModel, unlike the field
     * declarations, and invoke passes them in this parameter order, so callers must follow the
     * constructor rather than the field list.
     */
    public ContentRecomposeLambda(PlaybackController bindingState, AnimeDetails dataSource, Language viewModel, SortOption callbackState, boolean isEnabled, LibraryFilter selectionMode, List items, String title, int itemCount, Function0 onClick, Function5 contentSlot, int changed) {
        this.bindingState = bindingState;
        this.dataSource = dataSource;
        this.viewModel = viewModel;
        this.callbackState = callbackState;
        this.isEnabled = isEnabled;
        this.selectionMode = selectionMode;
        this.items = items;
        this.title = title;
        this.itemCount = itemCount;
        this.onClick = onClick;
        this.contentSlot = contentSlot;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer)obj;
        ((Integer)obj2).intValue();
        FilterSheetKt.FilterSheet(
                this.bindingState,
                this.dataSource,
                this.viewModel,
                this.callbackState,
                this.isEnabled,
                this.selectionMode,
                this.items,
                this.title,
                this.itemCount,
                this.onClick,
                this.contentSlot,
                composer,
                ComposerKt.updateChangedFlags(
                        805568512 | 1)
        );
        return Unit.INSTANCE;
    }
}
