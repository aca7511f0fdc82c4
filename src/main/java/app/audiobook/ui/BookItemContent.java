/*
 * Repeats one AppHelpers.BookDetails call with the stored book, strings, selected flag, selection
 * and the click and dismiss callbacks when invoked with a composer. Every value of $r8$classId
 * leads to the same call with the same arguments, so the id does not change what happens.
 */
package app.audiobook.ui;

import com.example.myapplication.audiobooks.data.CachedBook;

import app.util.AppHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BookItemContent implements Function2 {
    public final CachedBook $book;
    public final BooksHomeStrings $state;
    public final boolean $selected;
    public final BookSelection $selection;
    public final Function1 $onClick;
    public final Function0 $onDismiss;
    public final int $r8$classId;

    public BookItemContent(CachedBook book, BooksHomeStrings state, boolean selected, BookSelection selection, Function1 onClick, Function0 onDismiss, int dirty, int classId) {
        this.$r8$classId = classId;
        this.$book = book;
        this.$state = state;
        this.$selected = selected;
        this.$selection = selection;
        this.$onClick = onClick;
        this.$onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // All three branches are identical. Each casts the composer, checks that changed is an
        // Integer, and passes o1.h_2.B(1) as flags.
        switch (this.$r8$classId) {
            case 0: {
                o1.j0_2 composer23 = (o1.j0_2) composer;
                ((Integer) changed).getClass();
                // The flags come from the constant 1, not from any stored value, so each replay
                // passes the same flags.
                int updatedFlags = o1.h_2.B(1);
                AppHelpers.BookDetails(this.$book, this.$state, this.$selected, this.$selection, this.$onClick, this.$onDismiss, composer23, updatedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                o1.j0_2 composer22 = (o1.j0_2) composer;
                ((Integer) changed).getClass();
                int updatedFlags = o1.h_2.B(1);
                AppHelpers.BookDetails(this.$book, this.$state, this.$selected, this.$selection, this.$onClick, this.$onDismiss, composer22, updatedFlags);
                return Unit.INSTANCE;
            }
            default: {
                o1.j0_2 composer2 = (o1.j0_2) composer;
                ((Integer) changed).getClass();
                int updatedFlags = o1.h_2.B(1);
                AppHelpers.BookDetails(this.$book, this.$state, this.$selected, this.$selection, this.$onClick, this.$onDismiss, composer2, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
