/*
 * Builds the player screen's composable content in two nested layers selected by passWordToggle.
 * Kind 0 wraps a kind 1 copy of itself in AppHelpers.SettingsThemeSection and hands over the
 * settings DataStore. Kind 1 reads the player settings as Compose state, provides their language
 * through PlayerStateUtils.LocalLanguage and renders a PlaybackLauncher built from the same
 * captured episode data. The nesting order is theme section, then language provider, then
 * launcher, and every captured field passes unchanged from the outer layer to the inner one.
 */
package app.player;

import com.example.myapplication.domain.seasons.SeasonInfo;
import com.example.myapplication.media.source.PlaybackIdentity;
import com.example.myapplication.media.source.VetroVideo;
import com.example.myapplication.media.ui.StreamPlayerActivity;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.example.myapplication.media.episode.EpisodeStreamResolver;
import androidx.datastore.core.DataStore;
import app.player3.PlayerSettings;
import app.player3.PlayerStateUtils;
import app.extensions.ui.AppHelpers;

public final class PlayerHostContent implements Function2 {
    public final int passWordToggle;
    public final StreamPlayerActivity activity;
    public final String title;
    public final int episodeIndex;
    public final PlaybackIdentity identity;
    public final String url;
    public final EpisodeStreamResolver episodeSource;
    public final Integer maxItems;
    public final int startIndex;
    public final ArrayList episodes;
    public final VetroVideo video;
    public final SeasonInfo versionControlHelper;
    public final Integer number;
    public final Integer log1;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kind 0 is the outer layer and builds its inner copy with 1; any non-zero value runs the
        // inner layer.
        switch (this.passWordToggle) {
            case 0: {
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                ActivityCompanion companion = StreamPlayerActivity.Companion;
                // shouldExecute lets Compose skip unchanged content. With changed = 2 the low two
                // bits equal 2 and the composer may skip to the group end, while changed = 3 or 0
                // makes the first test true and the body runs.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    StreamPlayerActivity streamPlayerActivity = this.activity;
                    // settingsStore is a Kotlin Lazy, so the DataStore is created on first access
                    // and the same instance is returned afterwards.
                    DataStore settingsStore = (DataStore) ((Lazy) streamPlayerActivity.settingsStore).getValue();
                    // The trailing 1 makes this copy run the inner branch when the remembered
                    // lambda is invoked.
                    PlayerHostContent content = new PlayerHostContent(streamPlayerActivity, this.title, this.episodeIndex, this.identity, this.url, this.episodeSource, this.maxItems, this.startIndex, this.episodes, this.video, this.versionControlHelper, this.number, this.log1, 1);
                    AppHelpers.SettingsThemeSection(settingsStore, (Function2) ComposableLambdaKt.rememberComposableLambda(945165753, true, content, composer, 54), composer, 48);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                ActivityCompanion companion = StreamPlayerActivity.Companion;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    StreamPlayerActivity streamPlayerActivity = this.activity;
                    // Reading settingsState.getValue() inside composition subscribes this layer to
                    // that State, so when its value changes the provided language is recomputed.
                    State settingsState = PlayerStateUtils.rememberPreferenceState((DataStore) ((Lazy) streamPlayerActivity.settingsStore).getValue(), composer, 0);
                    ProvidedValue languageValue = PlayerStateUtils.LocalLanguage.provides(((PlayerSettings) settingsState.getValue()).getLanguage());
                    // PlaybackLauncher receives the settings State itself rather than a snapshot
                    // of its value, so it reads current values when it composes.
                    PlaybackLauncher content = new PlaybackLauncher(settingsState, this.title, this.episodeIndex, streamPlayerActivity, this.identity, this.url, this.episodeSource, this.maxItems, this.startIndex, this.episodes, this.video, this.versionControlHelper, this.number, this.log1);
                    CompositionLocalKt.CompositionLocalProvider(languageValue, (Function2) ComposableLambdaKt.rememberComposableLambda(-1516791559, true, content, composer, 54), composer, 56);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }

    public PlayerHostContent(StreamPlayerActivity activity, String title, int episodeIndex, PlaybackIdentity identity, String url, EpisodeStreamResolver episodeSource, Integer maxItems, int startIndex, ArrayList episodes, VetroVideo video, SeasonInfo seasonInfo, Integer number, Integer log1, int passWordToggle) {
        this.passWordToggle = passWordToggle;
        this.activity = activity;
        this.title = title;
        this.episodeIndex = episodeIndex;
        this.identity = identity;
        this.url = url;
        this.episodeSource = episodeSource;
        this.maxItems = maxItems;
        this.startIndex = startIndex;
        this.episodes = episodes;
        this.video = video;
        this.versionControlHelper = seasonInfo;
        this.number = number;
        this.log1 = log1;
    }
}
