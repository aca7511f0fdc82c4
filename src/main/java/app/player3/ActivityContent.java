/*
 * Builds the composable content for DownloadedPlayerActivity as two nested instances of this
 * class, chosen by variant. Variant 0 renders AppHelpers.SettingsThemeSection with the activity's
 * settings DataStore. Its content is a remembered variant 1 instance that carries the same
 * activity, index, ids and title. Variant 1 turns the DataStore into remembered preference state,
 * provides its language through PlayerStateUtils.LocalLanguage, and renders the downloaded player
 * content inside that provider.
 */
package app.player3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.datastore.core.DataStore;

import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity;
import com.example.myapplication.localplayer.ui.DownloadedPlayerContentKt;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.extensions.ui.AppHelpers;

public final class ActivityContent implements Function2 {
    public final int variant;
    public final DownloadedPlayerActivity activity;
    /**
     * index, malId, anilistId and title are only forwarded. Variant 0 copies them into the inner
     * instance and variant 1 passes them to downloadedPlayerContent; the two ids may be null.
     */
    public final int index;
    public final Integer malId;
    public final Integer anilistId;
    public final String title;

    public ActivityContent(DownloadedPlayerActivity activity, int index, Integer malId, Integer anilistId,
            String title, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.index = index;
        this.malId = malId;
        this.anilistId = anilistId;
        this.title = title;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        final int variant = this.variant;
        final Composer composer = (Composer) o;
        // The Integer is the changed mask; its low two bits and its lowest bit feed shouldExecute
        // to decide whether the body runs or the group is skipped.
        final int intValue = (Integer) o2;
        switch (variant) {
            case 0:
                {
                    DownloadedPlayerLauncher companion = DownloadedPlayerActivity.Companion;
                    // Skip recomposition when nothing changed
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        DownloadedPlayerActivity activity = this.activity;
                        // settingsStore is read through Lazy, so the DataStore is created on the
                        // first getValue and both variants then get that instance.
                        AppHelpers.SettingsThemeSection((DataStore) ((Lazy) activity.settingsStore).getValue(),
                                (Function2) ComposableLambdaKt.rememberComposableLambda(890221889, true,
                                        new ActivityContent(activity, index, malId, anilistId, title, 1),
                                        composer, 54),
                                composer, 48);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    DownloadedPlayerLauncher companion = DownloadedPlayerActivity.Companion;
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        DownloadedPlayerActivity activity = this.activity;
                        // Reading settingsState.getValue below is a snapshot State read, so a
                        // stored language change recomposes this group with the new LocalLanguage
                        // value.
                        State settingsState = PlayerStateUtils.rememberPreferenceState(
                                (DataStore) ((Lazy) activity.settingsStore).getValue(), composer, 0);
                        // Provides the current settings to the player content
                        CompositionLocalKt.CompositionLocalProvider(
                                PlayerStateUtils.LocalLanguage.provides(((PlayerSettings) settingsState.getValue()).getLanguage()),
                                (Function2) ComposableLambdaKt.rememberComposableLambda(-1698002815, true,
                                        DownloadedPlayerContentKt.downloadedPlayerContent(settingsState, activity, index,
                                                malId, anilistId, title),
                                        composer, 54),
                                composer, 56);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
