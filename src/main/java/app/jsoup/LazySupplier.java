/*
 * Supplier whose result depends on kind. Kind 0 turns the Kotlin Sequence in source into a
 * spliterator of unknown size. Any other kind builds a StringUtil.StringJoiner from the source
 * string.
 */
package app.jsoup;

import java.util.Spliterators;
import java.util.function.Supplier;

import kotlin.sequences.Sequence;

import org.jsoup.internal.StringUtil;

public final class LazySupplier implements Supplier {
    public final int kind;
    public final Object source;

    public LazySupplier(Object obj, int kind) {
        this.kind = kind;
        this.source = obj;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // The value 16 is Spliterator.ORDERED, so a stream built on this keeps the
                // sequence's iteration order. No size is given because a Sequence does not report
                // one.
                return Spliterators.spliteratorUnknownSize(((Sequence) this.source).iterator(), 16);
            default:
                // Every kind other than 0 lands here and expects source to be a String; any other
                // type fails with ClassCastException.
                String str = (String) this.source;
                String[] strArr = StringUtil.a;
                return new StringUtil.StringJoiner(str);
        }
    }
}
