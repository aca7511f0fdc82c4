package app.player3;

import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.e1;
import o1.h_2;
import o1.j0_2;

import theme.SettingsThemeSection;

/**
 * The activity's composable content. Variant 0 wraps the theme around a variant 1 instance;
 * variant 1 supplies the settings and the player.
 */
public final class ActivityContent implements Function2 {
    public final int variant;
    public final DownloadedPlayerActivity activity;
    public final int index;
    public final Integer seasonNumber;
    public final Integer episodeNumber;
    public final String title;

    public ActivityContent(DownloadedPlayerActivity activity, int index, Integer seasonNumber, Integer episodeNumber,
            String title, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.index = index;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.title = title;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        // The same constructor arguments are passed to the nested variant 1 instance, so both
        // levels show the same item.
        final int variant = this.variant;
        final j0_2 composer = (j0_2) o;
        final int intValue = (Integer) o2;
        switch (variant) {
            case 0:
                {
                    DownloadedPlayerLauncher companion = DownloadedPlayerActivity.Companion;
                    // Skip recomposition when nothing changed
                    if (composer.S(intValue & 1, (intValue & 3) != 2)) {
                        DownloadedPlayerActivity activity = this.activity;
                        // The settings store is lazy; getValue creates it on first composition.
                        SettingsThemeSection.Content((k5.g_2) ((Lazy) activity.settingsStore).getValue(),
                                y1.s_2.d(890221889,
                                        new ActivityContent(activity, index, seasonNumber, episodeNumber, title, 1),
                                        composer),
                                composer, 48);
                    } else {
                        composer.V();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    DownloadedPlayerLauncher companion = DownloadedPlayerActivity.Companion;
                    if (composer.S(intValue & 1, (intValue & 3) != 2)) {
                        DownloadedPlayerActivity activity = this.activity;
                        // The settings are collected as state, so a settings change recomposes the
                        // content below.
                        e1 settingsState = SettingsLocals.collectSettingsState(
                                (k5.g_2) ((Lazy) activity.settingsStore).getValue(), composer);
                        // Provides the current settings to the player content
                        h_2.a(SettingsLocals.LocalSettings.a(((SettingsUiState) settingsState.getValue()).settings),
                                y1.s_2.d(-1698002815,
                                        new a0.t2_2(settingsState, activity, index, seasonNumber, episodeNumber, title),
                                        composer),
                                composer, 56);
                    } else {
                        composer.V();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
