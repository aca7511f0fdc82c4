/*
 * Mutable pair of an item key and its main-axis size, with one SlotPool shared by the class and a
 * readable toString.
 */
package app.session;

import app.ui.TextUtils2;

public final class CachedItem {
    public static final SlotPool pool = new SlotPool();
    public Object key;
    public int mainAxisSize;

    public final String toString() {
        StringBuilder result = new StringBuilder("CachedItem(key=");
        result.append(this.key);
        result.append(", mainAxisSize=");
        // appendIntChar adds the size and closes the text with ')'.
        return TextUtils2.appendIntChar(result, this.mainAxisSize, ')');
    }
}
