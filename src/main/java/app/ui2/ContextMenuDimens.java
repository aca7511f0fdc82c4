/*
 * Holds fixed sizes, counts, shape, text size, style and tint values for the context menu as
 * static constants.
 */
package app.ui2;

import e2.b_2;
import e2.f_2;

import ga.t_2;

public abstract class ContextMenuDimens {
    public static final float borderWidth;
    public static final float cornerPadding;
    public static final float dividerHeight;
    public static final float iconPadding;
    public static final float itemPadding;
    public static final float sectionPadding;
    public static final float itemHeight = 48;
    public static final float textPadding = 12;
    public static final float maxHeight = 280;
    public static final float minWidth = 112;
    public static final int maxVisibleItems = 5;
    public static final f_2 iconShape = b_2.k;
    public static final long titleSize = t_2.x(14);
    public static final t3.t_2 titleStyle = t3.t_2.w;
    public static final long backgroundTint = t_2.x(20);
    public static final long highlightTint = t_2.F(4294967296L, 0.1f);

    static {
        iconPadding = 4;
        sectionPadding = 24;
        dividerHeight = 3;
        itemPadding = 8;
        borderWidth = 1;
        // Must stay after itemPadding's assignment, since it copies that value, giving 8.
        cornerPadding = itemPadding;
    }
}
