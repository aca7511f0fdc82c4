/*
 * Wraps a mutable int array field that stays null until something assigns it.
 */
package app.manga.reader;

public final class ReaderIndexHolder {
    public int[] indices;
}
