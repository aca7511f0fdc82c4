/*
 * Item content for a lazy list. Given the item scope, an index, a composer and flags, it reads the
 * MangaItem at that index. It renders the item through ChapterItemDefaults.mangaItem with a click
 * callback remembered per item and click handler.
 */
package app.manga.reader;

import com.example.myapplication.manga.domain.MangaItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

public final class MangaItemComposable implements Function4 {
    public final List items;
    public final Function1 onItemClick;

    public MangaItemComposable(List list, Function1 function1) {
        this.items = list;
        this.onItemClick = function1;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyItemScope itemScope = (LazyItemScope) obj;
        int index = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int changed = ((Number) obj4).intValue();
        // Fills in the scope's bits 1 and 2 when the caller left them 0: 4 means changed and 2
        // means same. The next check does the same for the index in bits 4 and 5, using 32 and 16.
        if ((changed & 6) == 0) {
            changed |= composer.changed(itemScope) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            changed |= composer.changed(index) ? 32 : 16;
        }
        // Masking with 147 keeps bits 0, 1, 4 and 7. The result equals 146 (2|16|128) only when
        // scope and index are both unchanged, bit 7 is set and bit 0 is clear, which is the one
        // case where the body may skip.
        if (composer.shouldExecute((changed & 147) != 146, changed & 1)) {
            // index must lie within items, or get throws.
            MangaItem mangaItem = (MangaItem) this.items.get(index);
            composer.startReplaceGroup(977662380);
            boolean inputsChanged = composer.changed(this.onItemClick) | composer.changedInstance(mangaItem);
            Object remembered = composer.rememberedValue();
            if (inputsChanged || remembered == Composer.Companion.getEmpty()) {
                remembered = new LazyInjector(0, this.onItemClick, mangaItem);
                composer.updateRememberedValue(remembered);
            }
            MangaItem.Companion companion = MangaItem.Companion;
            ChapterItemDefaults.mangaItem(mangaItem, (Function0) remembered, composer, 8);
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
