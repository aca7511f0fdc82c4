/*
 * An immutable value holding three colors as raw long values, with equality, hashing and text form
 * all defined over the same three fields.
 */
package app.manga.reader;

import kotlin.ULong;

/**
 * Tint, border and content colors of the reader's ambient styling.
 */
public final class ReaderAmbient {
    public static final ReaderAmbientCompanion Companion = new ReaderAmbientCompanion();
    public final long border;
    public final long content;
    public final long tint;

    static {
        int transparent = Color2.Transparent;
        int transparent2 = Color2.Transparent;
        int transparent3 = Color2.Transparent;
    }

    public ReaderAmbient(long tint, long border, long content) {
        this.tint = tint;
        this.border = border;
        this.content = content;
    }

    /**
     * Two instances are equal only when tint, border and content each compare equal as unsigned
     * longs. For equality, that matches a plain bit-for-bit comparison.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReaderAmbient)) {
            return false;
        }
        ReaderAmbient readerAmbient = (ReaderAmbient) other;
        int colorConstant = l2.w_2.j;
        if (!ULong.equals_impl0(this.tint, readerAmbient.tint) || !ULong.equals_impl0(this.border, readerAmbient.border) || !ULong.equals_impl0(this.content, readerAmbient.content)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the tint hash times 31 together with border through the helper, then adds content's
     * hash. Because only these three fields are used, equal instances hash equally.
     */
    @Override
    public final int hashCode() {
        int colorConstant = l2.w_2.j;
        return Long.hashCode(this.content) + x.j0_2.b(Long.hashCode(this.tint) * 31, 31, this.border);
    }

    /**
     * Each color is formatted by the same helper before being placed into the fixed
     * ReaderAmbient(...) text.
     */
    @Override
    public final String toString() {
        String tintText = l2.w_2.h(this.tint);
        String borderText = l2.w_2.h(this.border);
        String contentText = l2.w_2.h(this.content);
        return "ReaderAmbient(tint=" + tintText + ", border=" + borderText + ", content=" + contentText + ")";
    }
}
