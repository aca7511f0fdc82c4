/*
 * Draws either the language row (branch 0) or the theme row (any other value) of the settings
 * screen, each as a Compose content lambda. Both branches read a SettingsUiState from
 * languageState to build the row's value text, and both pass a ToggleSettingLambda over view and
 * appearanceState as the click callback. The callback is kept in a composition slot keyed on view.
 * Reading the state during composition makes the row recompose whenever the language or theme
 * changes.
 */
package app.settings.ui;

import android.view.View;

import com.phnem.vetro.R;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.library.model.AnimeDetails;
import app.ui.actions.ToggleSettingLambda;
import app.ui.util.UiHelpers;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

public final class LanguageItemLambda implements Function2 {
    public final int branch;
    public final AnimeDetails item;
    public final boolean enabled;
    public final View view;
    /**
     * Cast to SettingsUiState in both branches: branch 0 reads its language and the other branch
     * reads its theme.
     */
    public final State languageState;
    /**
     * Never read here; it is only captured by the ToggleSettingLambda callbacks.
     */
    public final MutableState appearanceState;

    public LanguageItemLambda(AnimeDetails item, boolean enabled, View view, State languageState, MutableState appearanceState, int branch) {
        this.branch = branch;
        this.item = item;
        this.enabled = enabled;
        this.view = view;
        this.languageState = languageState;
        this.appearanceState = appearanceState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.branch) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // Runs unless the low two bits read 2 and bit 0 does not force it; when it does
                // not run, the else branch skips the group.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Language.RU yields the Russian name, and every other language yields
                    // "English".
                    String languageLabel = ((SettingsUiState) this.languageState.getValue()).getLanguage() == app.anilist.Language.RU ? "Русский" : "English";
                    boolean changed = composer.changed(this.view);
                    Object rememberedValue = composer.rememberedValue();
                    // Keyed only on view: the callback is created on first composition, when the
                    // slot holds the empty marker, and replaced only when view changes.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ToggleSettingLambda(this.view, this.appearanceState, 7);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // languageLabel goes into the argument position where AccountItemLambda passes
                    // null, so this row carries the current language as text.
                    UiHelpers.SettingsItem(this.item.getLangLabel(), this.enabled, null, null, null, R.drawable.hugeicon_language, 0L, 0L, false, languageLabel, null, true, null, 0.0f, null, (Function0) rememberedValue, composer, 100663296, 48, 62684);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    // The theme's ordinal picks the subtitle: 0 gives getThemeOptionConfig, 1
                    // getThemeOptionLight and 2 getThemeOptionDark. For example, ordinal 2 yields
                    // the dark text, and any ordinal outside 0 to 2 throws
                    // NoWhenBranchMatchedException.
                    String subtitle = switch (((SettingsUiState) languageState.getValue()).getTheme().ordinal()) {
                        case 0 -> this.item.getThemeOptionConfig();
                        case 1 -> this.item.getThemeOptionLight();
                        case 2 -> this.item.getThemeOptionDark();
                        default -> throw new NoWhenBranchMatchedException();
                    };
                    boolean changed2 = composer2.changed(this.view);
                    Object rememberedValue2 = composer2.rememberedValue();
                    // Same keying as branch 0, but the ToggleSettingLambda is built with 6 instead
                    // of 7.
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new ToggleSettingLambda(this.view, this.appearanceState, 6);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    UiHelpers.SettingsItem(this.item.getThemeLabel(), this.enabled, null, null, null, R.drawable.hugeicon_appearance, 0L, 0L, false, subtitle, null, true, null, 0.0f, null, (Function0) rememberedValue2, composer2, 100663296, 48, 62684);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
