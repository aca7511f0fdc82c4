package app.drawing;

import l2.d0_2;

/**
 * Colour constants set once when the class is first initialized.
 */
public abstract class Palette {
    public static final int index;
    public static final long accent;
    public static final long highlight;
    public static final long shadow;

    static {
        index = 0;
        accent = d0_2.e(4294955883L);
        highlight = d0_2.e(4294095677L);
        shadow = d0_2.e(4284166944L);
    }
}
