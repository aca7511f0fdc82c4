/*
 * Serves as a zero-argument click handler that passes its stored CachedBook to the onSelect
 * callback and returns Unit. Both kind branches make the same call, so kind never changes the
 * result.
 */
package app.audiobook.ui;

import com.example.myapplication.audiobooks.data.CachedBook;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BookClickAction implements Function0 {
    public final int kind;
    public final Function1 onSelect;
    public final CachedBook book;

    /**
     * Kind comes last here, after the callback and the book.
     */
    public BookClickAction(Function1 function, CachedBook book, int i) {
        this.kind = i;
        this.onSelect = function;
        this.book = book;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                this.onSelect.invoke(this.book);
                return Unit.INSTANCE;
            default:
                this.onSelect.invoke(this.book);
                return Unit.INSTANCE;
        }
    }
}
