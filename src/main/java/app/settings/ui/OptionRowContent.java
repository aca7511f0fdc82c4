/*
 * Renders one settings row, chosen by an integer kind, as a two-argument composable lambda that
 * takes a Composer and its changed-flags integer. Each kind gets its title and subtitle from an
 * AnimeDetails instance, either through dedicated getters or by checking its language label for
 * "RU". It then picks a filled Material icon and builds the trailing content from an
 * ActionBarContent that shares this row's callbacks and onSelect. All branches call
 * UiHelpers.SettingsItem with the same layout arguments and differ only in text, icon, trailing
 * content and remember key. Every field is fixed at construction, so one instance always draws the
 * same row.
 */
package app.settings.ui;

import app.library.model.AnimeDetails;
import app.ui.util.UiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.BlurOnKt;
import androidx.compose.material.icons.filled.ImageKt;
import androidx.compose.material.icons.filled.ShareKt;
import androidx.compose.material.icons.filled.SpeedKt;
import androidx.compose.material.icons.filled.StorageKt;
import androidx.compose.material.icons.filled.ViewCarouselKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class OptionRowContent implements Function2 {
    /**
     * Selects the row: 0 mirror database, 1 hide share, 2 adaptive glass, 3 full-cover cards, 4
     * experimental grid, 5 legacy splash; any other value, negatives included, falls to the FPS
     * row.
     */
    public final int kind;
    /**
     * Source of the row text; kinds 3 to 5 read only its language label, while the other kinds
     * call its title and description getters.
     */
    public final AnimeDetails state;
    public final boolean enabled;
    public final long containerColor;
    /**
     * Used only by being handed, together with onSelect, to the ActionBarContent that builds each
     * row's trailing content.
     */
    public final SettingsUiState callbacks;
    public final Function1 onSelect;

    public OptionRowContent(AnimeDetails state, boolean enabled, long containerColor, SettingsUiState callbacks, Function1 onSelect, int kind) {
        this.kind = kind;
        this.state = state;
        this.enabled = enabled;
        this.containerColor = containerColor;
        this.callbacks = callbacks;
        this.onSelect = onSelect;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposableLambda trailingContent;
        ImageVector icon;
        String title;
        String subtitle;
        Unit unit = Unit.INSTANCE;
        AnimeDetails details = this.state;
        Function1 onSelect = this.onSelect;
        SettingsUiState callbacks = this.callbacks;
        boolean enabled = this.enabled;
        long containerColor = this.containerColor;
        // Each case pairs its row with a different ActionBarContent kind, so editing one mapping
        // changes which trailing control appears; for example row kind 0 builds ActionBarContent
        // kind 3, and row kind 4 builds kind 0.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, 1 & changed)) {
                    title = details.getMirrorDbTitle();
                    subtitle = details.getMirrorDbDesc();
                    icon = StorageKt.getStorage(Icons.Filled.INSTANCE);
                    // The integer key differs in every branch, so each branch's remembered lambda
                    // is stored under its own identity.
                    trailingContent = ComposableLambdaKt.rememberComposableLambda(93956771, true, new ActionBarContent(callbacks, onSelect, 3), composer, 54);
                    // Only title, enabled, subtitle, icon, containerColor and the trailing lambda
                    // vary per row. The other arguments and the three final flag integers are
                    // identical in all six branches, so a layout change must be repeated in each.
                    UiHelpers.SettingsItem(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, 1 & changed)) {
                    title = details.getHideShareTitle();
                    subtitle = details.getHideShareDesc();
                    icon = ShareKt.getShare(Icons.Filled.INSTANCE);
                    trailingContent = ComposableLambdaKt.rememberComposableLambda(-660067518, true, new ActionBarContent(callbacks, onSelect, 2), composer, 54);
                    UiHelpers.SettingsItem(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, 1 & changed)) {
                    title = details.getAdaptiveGlassTitle();
                    subtitle = details.getAdaptiveGlassDesc();
                    icon = BlurOnKt.getBlurOn(Icons.Filled.INSTANCE);
                    trailingContent = ComposableLambdaKt.rememberComposableLambda(-1414091807, true, new ActionBarContent(callbacks, onSelect, 5), composer, 54);
                    UiHelpers.SettingsItem(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 3: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, 1 & changed)) {
                    // String.equals is case-sensitive, so only an exact "RU" selects the Russian
                    // text, and a label such as "ru" or "EN" gives the English strings. The label
                    // is fetched again for the subtitle in a separate call.
                    title = details.getLangCodeLabel().equals("RU") ? "Карточки с обложкой" : "Full-cover cards";
                    subtitle = details.getLangCodeLabel().equals("RU") ? "Обложка на всю карточку, текст поверх" : "Cover fills the card, text on top";
                    icon = ImageKt.getImage(Icons.Filled.INSTANCE);
                    trailingContent = ComposableLambdaKt.rememberComposableLambda(2126851200, true, new ActionBarContent(callbacks, onSelect, 1), composer, 54);
                    UiHelpers.SettingsItem(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 4: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, 1 & changed)) {
                    title = details.getLangCodeLabel().equals("RU") ? "Экспериментальная сетка" : "Experimental grid";
                    subtitle = details.getLangCodeLabel().equals("RU") ? "Избранное в горизонтальной ленте над коллекцией" : "Favorites in a horizontal strip above the collection";
                    icon = ViewCarouselKt.getViewCarousel(Icons.Filled.INSTANCE);
                    trailingContent = ComposableLambdaKt.rememberComposableLambda(1372826911, true, new ActionBarContent(callbacks, onSelect, 0), composer, 54);
                    UiHelpers.SettingsItem(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 5: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Follows the same rule as the conditional expressions in the other branches:
                    // exact "RU" gives the Russian title, anything else the English one.
                    if (details.getLangCodeLabel().equals("RU")) {
                        title = "Старая заставка старта";
                    } else {
                        title = "Legacy startup splash";
                    }
                    subtitle = details.getLangCodeLabel().equals("RU") ? "Переливание вместо анимации логотипа; применяется при следующем запуске" : "The wave instead of the logo animation; applies on the next launch";
                    // Shares the BlurOn icon with the adaptive glass row (kind 2), so only their
                    // text tells these two rows apart.
                    icon = BlurOnKt.getBlurOn(Icons.Filled.INSTANCE);
                    trailingContent = ComposableLambdaKt.rememberComposableLambda(-135221667, true, new ActionBarContent(callbacks, onSelect, 6), composer, 54);
                    UiHelpers.SettingsItem(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Catch-all: kind 6 or any value outside 0 to 5 draws the FPS row, so an unexpected
            // kind still renders a row instead of failing.
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    title = details.getFpsTitle();
                    subtitle = details.getFpsDesc();
                    icon = SpeedKt.getSpeed(Icons.Filled.INSTANCE);
                    trailingContent = ComposableLambdaKt.rememberComposableLambda(-889245956, true, new ActionBarContent(callbacks, onSelect, 4), composer, 54);
                    UiHelpers.SettingsItem(title, enabled, null, subtitle, icon, null, containerColor, 0L, false, null, null, false, null, 0.0f, trailingContent, null, composer, 1572864, 196608, 98212);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
