/*
 * Wraps one fixed SettingsComponents.SettingsRow call as a composable lambda that holds the row's
 * four strings, three colors and two click handlers.
 */
package app.settings.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ToggleRowContent implements Function2 {
    public final String title;
    public final String subtitle;
    public final String label;
    public final String secondaryLabel;
    public final long backgroundColor;
    public final long textColor;
    public final long iconColor;
    public final Function0 onPrimaryClick;
    public final Function0 onSecondaryClick;

    public ToggleRowContent(String title, String subtitle, String label, String secondaryLabel, long backgroundColor, long textColor, long iconColor, Function0 onPrimaryClick, Function0 onSecondaryClick, int flags) {
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.secondaryLabel = secondaryLabel;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.iconColor = iconColor;
        this.onPrimaryClick = onPrimaryClick;
        this.onSecondaryClick = onSecondaryClick;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).getClass();
        // The changed flags passed on always come from updateChangedFlags applied to the constant
        // 1, whatever the caller's flags, so every invocation composes the row with the same
        // flags.
        SettingsComponents.SettingsRow(this.title, this.subtitle, this.label, this.secondaryLabel, this.backgroundColor, this.textColor, this.iconColor, this.onPrimaryClick, this.onSecondaryClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
