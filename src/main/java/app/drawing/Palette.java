/*
 * Holds an index of zero and three Compose colours made from ARGB longs, all assigned once at
 * class initialization.
 */
package app.drawing;

import androidx.compose.ui.graphics.ColorKt;

public abstract class Palette {
    public static final int index;
    public static final long accent;
    public static final long highlight;
    public static final long shadow;

    static {
        index = 0;
        accent = ColorKt.Color(4294955883L);
        highlight = ColorKt.Color(4294095677L);
        shadow = ColorKt.Color(4284166944L);
    }
}
