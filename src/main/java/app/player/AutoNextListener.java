/*
 * Listens to player state and, when playback reaches its end, decides whether to start the next
 * episode. The decision reads the activity's view-model playback state, the duration from
 * playbackInfo, the shared currentIndex and pendingRequest states and the optional maxItems limit.
 * When every check passes, each captured Compose state and collaborator is handed unchanged to
 * StreamPlayerActivity.startNextEpisode together with the computed next index. The listener keeps
 * no state of its own: all fields are final references set once in the constructor, so any change
 * it causes goes through the shared mutable states.
 */
package app.player;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.example.myapplication.media.episode.EpisodeStreamResolver;
import com.example.myapplication.media.ui.StreamPlayerActivity;

import app.cast.ErrorState;
import playback.EpisodeLimits;

import kotlinx.coroutines.CoroutineScope;

public final class AutoNextListener implements Player.Listener {
    public final StreamPlayerActivity activity;
    public final boolean autoAdvance;
    public final Player playbackInfo;
    public final Integer maxItems;
    public final MutableIntState currentIndex;
    public final MutableState pendingRequest;
    public final ExoPlayer player;
    public final CoroutineScope scope;
    public final MutableState loading1;
    public final MutableState loading;
    public final MutableState error;
    public final MutableState retrying;
    public final String url;
    public final int episodeIndex;
    public final EpisodeStreamResolver episodeSource;
    public final MutableState appSettings;
    public final MutableState button;
    public final MutableIntState episodeIndex1;
    public final MutableState theme;
    public final MutableState frameLayout;
    public final MutableState player1;
    public final MutableState styleableAttributes;
    public final MutableState conditional;
    public final MutableState playButtonMargin;
    public final MutableLongState speed;
    public final MutableState ok;
    public final MutableState ft;

    /**
     * Stores each argument as is. The parameter order differs from the field order, so callers
     * must match this signature rather than the field list.
     */
    public AutoNextListener(int episodeIndex, EpisodeStreamResolver episodeSource, ExoPlayer player, StreamPlayerActivity activity,
            Integer maxItems, String url, CoroutineScope scope, MutableState pendingRequest, MutableState loading1, MutableState loading,
            MutableState error, MutableState retrying, MutableState appSettings, MutableState button, MutableState theme, MutableState frameLayout,
            MutableState player1, MutableState styleableAttributes, MutableState conditional, MutableState playButtonMargin, MutableState ok,
            MutableState ft, MutableIntState currentIndex, MutableIntState episodeIndex1, MutableLongState speed, Player playbackInfo,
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
    public final void onPlaybackStateChanged(int playbackState) {
        // 4 is Player.STATE_ENDED in Media3, so buffering, ready and idle transitions do nothing
        // here.
        if (playbackState == 4) {
            ActivityCompanion companion = StreamPlayerActivity.Companion;
            StreamPlayerActivity streamPlayerActivity = this.activity;
            // Advancing happens on the phone: not while a renderer plays the episode (its end is the renderer's).
            if (!(streamPlayerActivity.getViewModel().getPlaybackState().getValue() instanceof ErrorState)) {
                // getDuration returns C.TIME_UNSET, a negative value, when the length is unknown,
                // so the duration > 0 test below blocks advancing when the length is not known.
                long duration = this.playbackInfo.getDuration();
                int index = this.currentIndex.getIntValue();
                Integer limit = this.maxItems;
                // A missing or non-positive limit means no limit
                if ((limit != null ? limit.intValue() > 0 ? limit : null : null) == null || index < limit.intValue()) {
                    // Proceeds only while pendingRequest is null, so a repeated end event while it
                    // holds a value starts nothing. The state must hold an Integer or null,
                    // otherwise the cast throws ClassCastException.
                    if (this.autoAdvance && duration > 0 && ((Integer) this.pendingRequest.getValue()) == null) {
                        int current = this.currentIndex.getIntValue();
                        Integer next = current + 1;
                        // hasNextEpisode decides whether current + 1 is offered. When it says no,
                        // null is passed as the next index and startNextEpisode is still called.
                        Integer nextIndex = EpisodeLimits.hasNextEpisode(current, this.maxItems) ? next : null;
                        StreamPlayerActivity.startNextEpisode(this.player, this.scope, this.currentIndex, this.pendingRequest, this.loading1, this.loading, this.error, this.retrying, streamPlayerActivity, this.url, this.episodeIndex, this.episodeSource, this.appSettings, this.button, this.episodeIndex1, this.theme, this.frameLayout, this.player1, this.styleableAttributes, this.conditional, this.playButtonMargin, this.speed, this.ok, this.ft, nextIndex);
                    }
                }
            }
        }
    }
}
