/*
 * Interface exposing a lazy list's scroll offset, item range, item size, item count and visible
 * count, plus a schedule call that takes an index and a ScrollContinuation.
 */
package app.session;

import app.manga.reader.ScrollContinuation;

import m3.ScrollRange;

public interface LazyItemProvider {
    Object schedule(int index, ScrollContinuation continuation);
    float scrollOffset();
    ScrollRange itemRange();
    float itemSize();
    int itemCount();
    int visibleCount();
}
