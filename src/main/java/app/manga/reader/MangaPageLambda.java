/*
 * Two-argument functions that replay one captured call: kind 0 calls
 * LibraryVm_Factory.MangaPageItem, and kind 1 calls BookComposablesKt.BookDetails. The fields are
 * shared across kinds and named for kind 0. For kind 1, page holds the BookDetailsState, onClick
 * the strings, onLongClick the border, isSelected showEdit, isEnabled darkTheme, and onDismiss a
 * one-argument callback. invoke casts each field back to the type its constructor stored, and
 * returns Unit.
 */
package app.manga.reader;

import com.example.myapplication.manga.domain.MangaPage;

import l2.s_2;
import o1.h_2;
import o1.j0_2;
import app.audiobook.detail.BookComposablesKt;
import app.audiobook.detail.BookDetailsState;
import app.audiobook.detail.BookDetailsStrings;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MangaPageLambda implements Function2 {
    public final Function onDismiss;
    public final int kind;
    public final Object page;
    public final boolean isSelected;
    public final boolean isEnabled;
    public final Object onClick;
    public final Object onLongClick;

    public MangaPageLambda(MangaPage page, boolean isSelected, boolean isEnabled, Function0 onClick, Function0 onLongClick, Function0 onDismiss, int i) {
        this.kind = 0;
        this.page = page;
        this.isSelected = isSelected;
        this.isEnabled = isEnabled;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
    }

    public MangaPageLambda(BookDetailsState state, BookDetailsStrings strings, boolean showEdit, s_2 border, boolean darkTheme, Function1 onDismiss, int i) {
        this.kind = 1;
        this.page = state;
        this.onClick = strings;
        this.isSelected = showEdit;
        this.onLongClick = border;
        this.isEnabled = darkTheme;
        this.onDismiss = onDismiss;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                j0_2 composer = (j0_2) p1;
                ((Integer) p2).intValue();
                MangaPage $tmp0 = (MangaPage) this.page;
                Function0 $tmp1 = (Function0) this.onClick;
                Function0 $tmp2 = (Function0) this.onLongClick;
                Function0 $tmp3 = (Function0) this.onDismiss;
                boolean selected = this.isSelected;
                boolean enabled = this.isEnabled;
                // h_2.B receives the constant 3073 rather than a captured bit set, and the integer
                // argument of invoke is unboxed but its value is not used.
                LibraryVm_Factory.MangaPageItem($tmp0, selected, enabled, $tmp1, $tmp2, $tmp3, composer, h_2.B(3073));
                return Unit.INSTANCE;
            default:
                j0_2 composer2 = (j0_2) p1;
                ((Integer) p2).intValue();
                BookDetailsState $tmp0_2 = (BookDetailsState) this.page;
                BookDetailsStrings $tmp1_2 = (BookDetailsStrings) this.onClick;
                boolean showEdit = this.isSelected;
                s_2 border = (s_2) this.onLongClick;
                boolean darkTheme = this.isEnabled;
                Function1 $tmp2_2 = (Function1) this.onDismiss;
                // h_2.B again receives a constant, here 9, and onDismiss is cast to Function1, as
                // the kind 1 constructor stored a Function1 there.
                BookComposablesKt.BookDetails($tmp0_2, $tmp1_2, showEdit, border, darkTheme, $tmp2_2, composer2, h_2.B(9));
                return Unit.INSTANCE;
        }
    }
}
