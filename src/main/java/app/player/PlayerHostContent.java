package app.player;

import com.example.myapplication.domain.seasons.SeasonInfo;
import com.example.myapplication.media.source.PlaybackIdentity;
import com.example.myapplication.media.source.VetroVideo;
import com.example.myapplication.media.ui.StreamPlayerActivity;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import pool.AveragePool;
import app.player3.PlayerSettings;
import app.player3.PlayerStateUtils;
import app.extensions.ui.AppHelpers;

/**
 * Composable host for the player: kind 0 wraps content in the settings theme, any other kind
 * applies the chosen language.
 */
public final class PlayerHostContent implements Function2 {
    public final int passWordToggle;
    public final StreamPlayerActivity activity;
    public final String title;
    public final int episodeIndex;
    public final PlaybackIdentity identity;
    public final String url;
    public final AveragePool episodeSource;
    public final Integer maxItems;
    public final int startIndex;
    public final ArrayList episodes;
    public final VetroVideo video;
    public final SeasonInfo versionControlHelper;
    public final Integer number;
    public final Integer log1;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.passWordToggle) {
            case 0: {
                o1.j0_2 composer = (o1.j0_2) obj;
                int changed = (Integer) obj2;
                ActivityCompanion companion = StreamPlayerActivity.Companion;
                // Content is skipped when the flags say nothing changed and the composer may skip.
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    StreamPlayerActivity streamPlayerActivity = this.activity;
                    k5.g_2 settingsStore = (k5.g_2) ((Lazy) streamPlayerActivity.settingsStore).getValue();
                    // Builds a copy with kind 1 so the inner content takes the language branch
                    // below.
                    PlayerHostContent content = new PlayerHostContent(streamPlayerActivity, this.title, this.episodeIndex, this.identity, this.url, this.episodeSource, this.maxItems, this.startIndex, this.episodes, this.video, this.versionControlHelper, this.number, this.log1, 1);
                    AppHelpers.SettingsThemeSection(settingsStore, y1.s_2.d(945165753, content, composer), composer, 48);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                o1.j0_2 composer = (o1.j0_2) obj;
                int changed = (Integer) obj2;
                ActivityCompanion companion = StreamPlayerActivity.Companion;
                if (composer.S(changed & 1, (changed & 3) != 2)) {
                    StreamPlayerActivity streamPlayerActivity = this.activity;
                    // Reads saved preferences as state so a change in language recomposes the
                    // content.
                    o1.e1 settingsState = PlayerStateUtils.rememberPreferenceState((k5.g_2) ((Lazy) streamPlayerActivity.settingsStore).getValue(), composer);
                    o1.x1_2 languageValue = PlayerStateUtils.LocalLanguage.a(((PlayerSettings) settingsState.getValue()).language);
                    LocalizedPlayerContent content = new LocalizedPlayerContent(settingsState, this.title, this.episodeIndex, streamPlayerActivity, this.identity, this.url, this.episodeSource, this.maxItems, this.startIndex, this.episodes, this.video, this.versionControlHelper, this.number, this.log1);
                    o1.h_2.a(languageValue, y1.s_2.d(-1516791559, content, composer), composer, 56);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
        }
    }

    public PlayerHostContent(StreamPlayerActivity activity, String title, int episodeIndex, PlaybackIdentity identity, String url, AveragePool episodeSource, Integer maxItems, int startIndex, ArrayList episodes, VetroVideo video, SeasonInfo seasonInfo, Integer number, Integer log1, int passWordToggle) {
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
