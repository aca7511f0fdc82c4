/*
 * Slot that links an item's index, key and content type to the LazyItemFactory that owns it. Index
 * and content can change after construction, while key and content type stay fixed.
 */
package app.session;

import state.ComposableLambda;

public final class LazyItemSlot {
    public int index;
    public final Object key;
    public final Object contentType;
    public final LazyItemFactory owner;
    public ComposableLambda content;

    public LazyItemSlot(LazyItemFactory owner, int index, Object key, Object contentType) {
        this.owner = owner;
        this.key = key;
        this.contentType = contentType;
        this.index = index;
    }
}
