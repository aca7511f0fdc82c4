/*
 * Draws one chapter row of a lazy list. invoke takes an item scope, an index, a Composer and a
 * change mask, and looks up the chapter at that index in items. From listState and the shared
 * state it works out the row's corner shape, read fraction, read and listed flags, download state
 * and alternate-language flag. The three callbacks are wrapped in remembered lambdas bound to the
 * chapter, and a graphicsLayer modifier is built from the group's entry in playbackStates.
 * Everything then goes to ChapterItemDefaults.Item inside a replace group, or the group is skipped
 * when the composer reports no work.
 */
package app.manga.reader;

import app.flow.ops.ChapterFilter;
import app.layer.GroupLayerState;
import app.progress.DownloadProgress;
import app.selection.ChapterSelector;

import com.example.myapplication.manga.data.ChapterReadingProgress;
import com.example.myapplication.manga.domain.MangaChapter;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.GraphicsLayerModifierKt;
import androidx.compose.ui.graphics.Shape;
import theme.CornerRadiusShape;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class ChapterListItem implements Function4 {
    public final List items;
    /**
     * Supplies both the chapter count used for the last-row test and the key into playbackStates;
     * the count comes from its own chapters list, not from items.
     */
    public final ChapterGroup listState;
    /**
     * Supplies progressMap, readIds, downloads, the filter language and showRead for every row
     * drawn from this instance.
     */
    public final ChapterItemsState state;
    public final boolean highlight;
    public final boolean compact;
    public final Function1 onOpen;
    public final Function2 onToggle;
    public final Function1 onMenu;
    /**
     * Must hold an entry for listState.key, since the lookup in invoke throws when that key is
     * absent.
     */
    public final LinkedHashMap playbackStates;

    public ChapterListItem(List items, ChapterGroup listState, ChapterItemsState state, boolean highlight, boolean compact, Function1 onOpen, Function2 onToggle, Function1 onMenu, LinkedHashMap playbackStates) {
        this.items = items;
        this.listState = listState;
        this.state = state;
        this.highlight = highlight;
        this.compact = compact;
        this.onOpen = onOpen;
        this.onToggle = onToggle;
        this.onMenu = onMenu;
        this.playbackStates = playbackStates;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object o, Object o2, Object o3, Object o4) {
        LazyItemScope scope = (LazyItemScope) o;
        int index = ((Number) o2).intValue();
        Composer composer = (Composer) o3;
        int changed = ((Number) o4).intValue();
        // If the caller left bits 2 and 4 (mask 6) empty, the scope is compared here: 4 is set
        // when it changed, 2 when not.
        if ((changed & 6) == 0) {
            changed |= composer.changed(scope) ? 4 : 2;
        }
        // The same for the index in bits 16 and 32 (mask 48): 32 when it changed, 16 when not.
        if ((changed & 48) == 0) {
            changed |= composer.changed(index) ? 32 : 16;
        }
        // The body is skipped only when the masked bits equal 146, for example scope unchanged
        // (2), index unchanged (16), bit 128 set by the caller and bit 1 clear; any changed
        // argument or a set bit 1 makes it run.
        if (composer.shouldExecute((changed & 147) != 146, changed & 1)) {
            // Throws IndexOutOfBoundsException when index is outside items.
            MangaChapter chapter = (MangaChapter) this.items.get(index);
            composer.startReplaceGroup(-1558709725);
            ChapterGroup listState = this.listState;
            int size = listState.chapters.size();
            // only the last chapter gets the small bottom corners
            float padding = ChapterItemDefaults.smallPadding;
            float largePadding = ChapterItemDefaults.largePadding;
            // With five chapters only index 4 keeps smallPadding for the last two corner
            // arguments; indexes 0 to 3 use largePadding on all four corners.
            if (index != size - 1) {
                padding = largePadding;
            }
            Shape cornerRadius = new CornerRadiusShape(largePadding, largePadding, padding, padding);
            ChapterItemsState filterState = this.state;
            Map progressMap = filterState.progressMap;
            String key = chapter.getKey();
            String chapterKey = chapter.getKey();
            ChapterReadingProgress progress = (ChapterReadingProgress) progressMap.get(key);
            // A chapter with no entry in progressMap shows as 0.0 read.
            float fraction = progress != null ? progress.fractionRead() : 0.0f;
            boolean read = ChapterItemDefaults.isRead(filterState, chapter);
            boolean contains = filterState.readIds.contains(chapterKey);
            // Null when the chapter has no entry in downloads.
            DownloadProgress download = (DownloadProgress) filterState.downloads.get(chapterKey);
            LinkedHashSet supported = ChapterFilter.supportedLanguages;
            boolean alternate = ChapterFilter.isAlternateLanguage(chapter, filterState.filter.getLanguage(), filterState.showRead);
            Function1 open = this.onOpen;
            // The non-short-circuit | makes both checks run on every pass, so the composer sees
            // the same sequence of calls whatever the first result is.
            boolean openChanged = composer.changed(open) | composer.changedInstance(chapter);
            Object rememberedOpen = composer.rememberedValue();
            Object emptyMarker = Composer.Companion.getEmpty();
            // The stored lambda is reused unless the callback or the chapter instance changed, or
            // the slot is still empty; the toggle and menu blocks below follow the same rule in
            // the same slot order, which must be kept.
            if (openChanged || rememberedOpen == emptyMarker) {
                rememberedOpen = new Function0() {
                    @Override
                    public final Object invoke() {
                        open.invoke(chapter);
                        return Unit.INSTANCE;
                    }
                };
                composer.updateRememberedValue(rememberedOpen);
            }
            Function0 openAction = (Function0) rememberedOpen;
            Function2 toggle = this.onToggle;
            boolean toggleChanged = composer.changed(toggle) | composer.changedInstance(chapter);
            Object rememberedToggle = composer.rememberedValue();
            if (toggleChanged || rememberedToggle == emptyMarker) {
                rememberedToggle = new Function1() {
                    @Override
                    public final Object invoke(Object checked) {
                        Boolean b = (Boolean) checked;
                        b.booleanValue();
                        // Passes the chapter along with the Boolean it received.
                        toggle.invoke(chapter, b);
                        return Unit.INSTANCE;
                    }
                };
                composer.updateRememberedValue(rememberedToggle);
            }
            Function1 toggleAction = (Function1) rememberedToggle;
            Function1 menu = this.onMenu;
            boolean menuChanged = composer.changed(menu) | composer.changedInstance(chapter);
            Object rememberedMenu = composer.rememberedValue();
            if (menuChanged || rememberedMenu == emptyMarker) {
                rememberedMenu = new Function0() {
                    @Override
                    public final Object invoke() {
                        menu.invoke(chapter);
                        return Unit.INSTANCE;
                    }
                };
                composer.updateRememberedValue(rememberedMenu);
            }
            Function0 menuAction = (Function0) rememberedMenu;
            // MapsKt.getValue throws NoSuchElementException when playbackStates has no entry for
            // the group key.
            GroupLayerState value = (GroupLayerState) MapsKt.getValue(this.playbackStates, listState.key);
            value.getClass();
            ChapterSelector selector = new ChapterSelector(index, value, 3);
            Modifier modifier = GraphicsLayerModifierKt.graphicsLayer(Modifier.Companion, selector);
            // The two trailing zeros are the change masks given to Item.
            ChapterItemDefaults.Item(chapter, cornerRadius, fraction, read, contains, download, alternate, this.highlight, this.compact, openAction, toggleAction, menuAction, modifier, composer, 0, 0);
            composer.endReplaceGroup();
        } else {
            // Taken when nothing changed; the rest of this group is skipped, so the row from the
            // last pass stays as it was.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
