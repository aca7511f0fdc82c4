/*
 * Describes a keyed item list: its count, lookups from index to key and back, content types (null
 * unless overridden) and composing one item.
 */
package app.session;

import callbacks.Composer;

public interface LazyKeyProvider {

    default Object contentTypeAt(int index) {
        return null;
    }

    int count();

    Object keyAt(int index);

    int indexOf(Object key);

    void renderItem(int index, Object key, Composer composer, int changed);
}
