package app.settings.ui;

import kotlin.jvm.functions.Function2;

/**
 * Plain holder grouping the title, icons and content slots for one item.
 */
public final class ContentSlots {
    public final String title;
    public final r2.f_2 icon;
    public final a7.c_2 leadingIcon;
    public final a7.c_2 trailingIcon;
    public final Function2 content;
    public final y1.n action;

    public ContentSlots(String title, r2.f_2 icon, a7.c_2 leadingIcon,
                       a7.c_2 trailingIcon, Function2 content, y1.n action) {
        this.title = title;
        this.icon = icon;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.content = content;
        this.action = action;
    }
}
