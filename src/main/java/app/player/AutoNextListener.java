package app.player;

import androidx.media3.exoplayer.ExoPlayer;

import com.example.myapplication.media.ui.StreamPlayerActivity;

import app.cast.ErrorState;
import app.cast.RemotePlayer;
import playback.EpisodeLimits;
import pool.AveragePool;

import kotlinx.coroutines.CoroutineScope;

/**
 * Listens for playback state changes and starts the next episode when the current one ends under
 * the right conditions.
 */
public final class AutoNextListener implements e6.n1_2 {
    public final StreamPlayerActivity activity;
    public final boolean autoAdvance;
    public final RemotePlayer playbackInfo;
    public final Integer maxItems;
    public final o1.k1_2 currentIndex;
    public final o1.e1 pendingRequest;
    public final ExoPlayer player;
    public final CoroutineScope scope;
    public final o1.e1 loading1;
    public final o1.e1 loading;
    public final o1.e1 error;
    public final o1.e1 retrying;
    public final String url;
    public final int episodeIndex;
    public final AveragePool episodeSource;
    public final o1.e1 appSettings;
    public final o1.e1 button;
    public final o1.k1_2 episodeIndex1;
    public final o1.e1 theme;
    public final o1.e1 frameLayout;
    public final o1.e1 player1;
    public final o1.e1 styleableAttributes;
    public final o1.e1 conditional;
    public final o1.e1 playButtonMargin;
    public final o1.l1_2 speed;
    public final o1.e1 ok;
    public final o1.e1 ft;

    public AutoNextListener(int episodeIndex, AveragePool episodeSource, ExoPlayer player, StreamPlayerActivity activity,
            Integer maxItems, String url, CoroutineScope scope, o1.e1 pendingRequest, o1.e1 loading1, o1.e1 loading,
            o1.e1 error, o1.e1 retrying, o1.e1 appSettings, o1.e1 button, o1.e1 theme, o1.e1 frameLayout,
            o1.e1 player1, o1.e1 styleableAttributes, o1.e1 conditional, o1.e1 playButtonMargin, o1.e1 ok,
            o1.e1 ft, o1.k1_2 currentIndex, o1.k1_2 episodeIndex1, o1.l1_2 speed, RemotePlayer playbackInfo,
            boolean autoAdvance) {
        this.activity = activity;
        this.autoAdvance = autoAdvance;
        this.playbackInfo = playbackInfo;
        this.maxItems = maxItems;
        this.currentIndex = currentIndex;
        this.pendingRequest = pendingRequest;
        this.player = player;
        this.scope = scope;
        this.loading1 = loading1;
        this.loading = loading;
        this.error = error;
        this.retrying = retrying;
        this.url = url;
        this.episodeIndex = episodeIndex;
        this.episodeSource = episodeSource;
        this.appSettings = appSettings;
        this.button = button;
        this.episodeIndex1 = episodeIndex1;
        this.theme = theme;
        this.frameLayout = frameLayout;
        this.player1 = player1;
        this.styleableAttributes = styleableAttributes;
        this.conditional = conditional;
        this.playButtonMargin = playButtonMargin;
        this.speed = speed;
        this.ok = ok;
        this.ft = ft;
    }

    @Override
    public final void s(int playbackState) {
        // State 4 is the ended state in the player's numbering; every other state is ignored.
        if (playbackState == 4) {
            ActivityCompanion companion = StreamPlayerActivity.Companion;
            StreamPlayerActivity streamPlayerActivity = this.activity;
            // Advancing happens only while the view model reports an error state.
            if (streamPlayerActivity.getViewModel().uiState.getValue() instanceof ErrorState) {
                long duration = this.playbackInfo.getDuration();
                int index = this.currentIndex.h();
                Integer limit = this.maxItems;
                // A missing or non-positive limit means no limit
                if ((limit != null ? limit.intValue() > 0 ? limit : null : null) == null || index < limit.intValue()) {
                    // A pending request blocks a second start, and an unknown or zero duration
                    // never advances.
                    if (this.autoAdvance && duration > 0 && ((Integer) this.pendingRequest.getValue()) == null) {
                        int current = this.currentIndex.h();
                        Integer next = current + 1;
                        // Passing null signals that no next episode exists within the limit.
                        Integer nextIndex = EpisodeLimits.hasNextEpisode(current, this.maxItems) ? next : null;
                        StreamPlayerActivity.startNextEpisode(this.player, this.scope, this.currentIndex, this.pendingRequest, this.loading1, this.loading, this.error, this.retrying, streamPlayerActivity, this.url, this.episodeIndex, this.episodeSource, this.appSettings, this.button, this.episodeIndex1, this.theme, this.frameLayout, this.player1, this.styleableAttributes, this.conditional, this.playButtonMargin, this.speed, this.ok, this.ft, nextIndex);
                    }
                }
            }
        }
    }
}
