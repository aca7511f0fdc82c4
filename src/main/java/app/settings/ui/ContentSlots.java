package app.settings.ui;

import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import text.LocalizedText;

/**
 * Plain holder grouping the title, icons and content slots for one item: one way to connect a
 * source on the sources sheet (SourceSetupKt.sourceOptions). title is the option's id, leadingIcon
 * and trailingIcon its title and description, content its status line of the sheet's state and
 * language (OptionCallback), action its section (taking the sheet's ViewStateHolder).
 */
public final class ContentSlots {
    public final String title;
    public final ImageVector icon;
    public final LocalizedText leadingIcon;
    public final LocalizedText trailingIcon;
    public final Function2 content;
    public final Function3 action;

    public ContentSlots(String title, ImageVector icon, LocalizedText leadingIcon,
                       LocalizedText trailingIcon, Function2 content, Function3 action) {
        this.title = title;
        this.icon = icon;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.content = content;
        this.action = action;
    }
}
