/*
 * Forwards the stored row data to SettingsComponents.SettingsItem when invoked with a composer.
 * The incoming int is only checked for null, so a null second argument throws
 * NullPointerException.
 */
package app.settings.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ListItemContent implements Function2 {
    public final String title;
    public final String subtitle;
    public final androidx.compose.ui.graphics.vector.ImageVector icon;
    public final long duration;
    public final boolean enabled;
    public final boolean selected;
    public final Function0 onClick;

    /**
     * The long argument is stored in duration and the ImageVector argument in icon, crossing the
     * parameter names. changed is not stored.
     */
    public ListItemContent(int changed, long icon, String title, String subtitle,
                           Function0 onClick, androidx.compose.ui.graphics.vector.ImageVector duration, boolean enabled, boolean selected) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = duration;
        this.duration = icon;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // The change flags are built from the constant 3073 whatever value the caller passed.
        SettingsComponents.SettingsItem(
                androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3073),
                duration, title, subtitle, onClick,
                composer, icon, enabled, selected
        );
        return Unit.INSTANCE;
    }
}
