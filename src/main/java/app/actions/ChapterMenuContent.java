/*
 * Compose content lambdas for catalog-extension and chapter rows, with kind choosing among three
 * layouts. Each constructor fixes kind and fills shared fields whose types depend on it: catalog
 * holds a CatalogExtension or a MangaChapter, and text holds a String, a Function0 or a
 * ChapterReadingProgress. Kinds 0 and 2 forward everything to one composable with a constant
 * change flag. Kind 1 picks between a progress row and an Update or Remove header.
 */
package app.actions;

import com.example.myapplication.manga.data.ChapterReadingProgress;
import com.example.myapplication.manga.domain.MangaChapter;
import com.example.myapplication.manga.extensions.CatalogExtension;

import app.extensions.ui.ExtensionComposables;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.manga.reader.ReaderChapterItem;

import runtime.Composer;
import runtime.ComposerKt;

public final class ChapterMenuContent implements Function2 {
    public final Object catalog;
    public final boolean flag;
    public final Function0 onClick;
    public final boolean isUpdate;
    public final Object text;

    public ChapterMenuContent(boolean z2, CatalogExtension catalogExtension, boolean z3, String str, Function0 function0, int i2) {
        this.kind = 0;
        this.flag = z2;
        this.catalog = catalogExtension;
        this.isUpdate = z3;
        this.text = str;
        this.onClick = function0;
    }

    public ChapterMenuContent(boolean z2, CatalogExtension catalogExtension, boolean z3, Function0 function0, Function0 function02) {
        this.kind = 1;
        this.flag = z2;
        this.catalog = catalogExtension;
        this.isUpdate = z3;
        this.onClick = function0;
        this.text = function02;
    }

    /**
     * Here flag and isUpdate are the second and fourth arguments, the same positions in which
     * ChapterItem receives them.
     */
    public ChapterMenuContent(MangaChapter mangaChapter, boolean z2, ChapterReadingProgress chapterReadingProgress, boolean z3, Function0 function0, int i2) {
        this.kind = 2;
        this.catalog = mangaChapter;
        this.flag = z2;
        this.text = chapterReadingProgress;
        this.isUpdate = z3;
        this.onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                CatalogExtension catalogExtension = (CatalogExtension) this.catalog;
                String str = (String) this.text;
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The flags argument is only type-checked; the callee receives
                // updateChangedFlags(65) whatever the caller passed.
                int i2 = ComposerKt.updateChangedFlags(65);
                ExtensionComposables.ExtensionCard(this.flag, catalogExtension, this.isUpdate, str, this.onClick, composer, i2);
                return Unit.INSTANCE;
            case 1:
                CatalogExtension catalogExtension2 = (CatalogExtension) this.catalog;
                Function0 function0 = (Function0) this.text;
                Composer composer2 = (Composer) obj;
                int intValue = (Integer) obj2;
                // The body runs unless the low two flag bits are exactly 2; in that case the
                // composer may skip to the group end.
                if (composer2.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // flag takes priority: while it is true the progress row shows even if a
                    // catalog is set. Otherwise a non-null catalog gives an Update header wired to
                    // onClick. A null catalog gives a Remove header wired to the Function0 kept in
                    // text, passing false where the Update branch passes true.
                    if (this.flag) {
                        composer2.startReplaceGroup(-1583601841);
                        ExtensionComposables.ProgressIndicatorRow(0, composer2);
                        composer2.end(false);
                    } else if (catalogExtension2 != null) {
                        composer2.startReplaceGroup(-1583600342);
                        // In this kind isUpdate is the language switch, and true selects the
                        // Russian label.
                        ExtensionComposables.CatalogCategoryHeader(this.isUpdate ? "Обновить" : "Update", true, this.onClick, composer2, 48);
                        composer2.end(false);
                    } else {
                        composer2.startReplaceGroup(-1583597334);
                        ExtensionComposables.CatalogCategoryHeader(this.isUpdate ? "Удалить" : "Remove", false, function0, composer2, 48);
                        composer2.end(false);
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                MangaChapter mangaChapter = (MangaChapter) this.catalog;
                ChapterReadingProgress chapterReadingProgress = (ChapterReadingProgress) this.text;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                int i3 = ComposerKt.updateChangedFlags(1);
                ReaderChapterItem.ChapterItem(mangaChapter, this.flag, chapterReadingProgress, this.isUpdate, this.onClick, composer3, i3);
                return Unit.INSTANCE;
        }
    }

    public final int kind;
}
