package app.player;

import androidx.media3.exoplayer.ExoPlayer;

import com.example.myapplication.media.ui.StreamPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import app.media.session.EpisodeRepository;

/**
 * Two constructors. The first takes the variant and an Integer limit; the second always sets
 * variant 3 and stores an o1.e1 in value.
 */
public final class RetryArgs implements Function0 {
    // 0..2: step to the next index, otherwise: retry with the selected server or reload
    public final int variant;
    public final Object value;
    public final o1.k1_2 servers;
    public final ExoPlayer streamPlayerManager;
    public final CoroutineScope bufferPercent;
    public final o1.e1 isPlaying;
    public final o1.e1 pendingSpeed;
    public final o1.e1 supportPanelScrollState;
    public final o1.e1 watchDetail;
    public final o1.e1 controlsVisible;
    public final StreamPlayerActivity totalServers;
    public final String label;
    public final int totalDurationSec;
    public final EpisodeRepository episodeRepository;
    public final o1.e1 activeEpisode;
    public final o1.e1 overlayVisible;
    public final o1.k1_2 playlistIndexState;
    public final o1.e1 visibleEpisodes;
    public final o1.e1 totalEpisodes;
    public final o1.e1 skipIntro;
    public final o1.e1 passThroughMode;
    public final o1.e1 selectionState;
    public final o1.e1 errorMessage;
    public final o1.l1_2 isBuffering;
    public final o1.e1 playlistTotal;
    public final o1.e1 thumbnails;

    /**
     * Pass only 0 to 2 here. The default branch casts value to o1.e1 and would fail on the Integer
     * stored by this constructor.
     */
    public RetryArgs(Integer value, o1.k1_2 servers, ExoPlayer streamPlayerManager, CoroutineScope bufferPercent,
            o1.e1 isPlaying, o1.e1 pendingSpeed, o1.e1 supportPanelScrollState, o1.e1 watchDetail,
            o1.e1 controlsVisible, StreamPlayerActivity totalServers, String label, int totalDurationSec,
            EpisodeRepository episodeRepository, o1.e1 activeEpisode, o1.e1 overlayVisible,
            o1.k1_2 playlistIndexState, o1.e1 visibleEpisodes, o1.e1 totalEpisodes, o1.e1 skipIntro,
            o1.e1 passThroughMode, o1.e1 selectionState, o1.e1 errorMessage, o1.l1_2 isBuffering,
            o1.e1 playlistTotal, o1.e1 thumbnails, int variant) {
        this.variant = variant;
        this.value = value;
        this.servers = servers;
        this.streamPlayerManager = streamPlayerManager;
        this.bufferPercent = bufferPercent;
        this.isPlaying = isPlaying;
        this.pendingSpeed = pendingSpeed;
        this.supportPanelScrollState = supportPanelScrollState;
        this.watchDetail = watchDetail;
        this.controlsVisible = controlsVisible;
        this.totalServers = totalServers;
        this.label = label;
        this.totalDurationSec = totalDurationSec;
        this.episodeRepository = episodeRepository;
        this.activeEpisode = activeEpisode;
        this.overlayVisible = overlayVisible;
        this.playlistIndexState = playlistIndexState;
        this.visibleEpisodes = visibleEpisodes;
        this.totalEpisodes = totalEpisodes;
        this.skipIntro = skipIntro;
        this.passThroughMode = passThroughMode;
        this.selectionState = selectionState;
        this.errorMessage = errorMessage;
        this.isBuffering = isBuffering;
        this.playlistTotal = playlistTotal;
        this.thumbnails = thumbnails;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        Object obj = this.value;
        switch (variant) {
            case 0:
                {
                    // The next index is h() + 1. It is replaced by null once h() has reached a
                    // positive limit. With limit 5, h() = 4 gives 5 and h() = 5 gives null.
                    Integer limit = (Integer) obj;
                    int chapterIndex = servers.h();
                    Integer episodeIndex = chapterIndex + 1;
                    // a non-positive limit means there is no upper bound
                    if (limit != null) {
                        // A limit of 0 or below is treated like null, so the next index is always
                        // passed.
                        if (limit.intValue() <= 0) {
                            limit = null;
                        }
                        // The check uses >= rather than ==, so an index already past the limit
                        // also yields null.
                        if (limit != null && chapterIndex >= limit.intValue()) {
                            episodeIndex = null;
                        }
                    }
                    StreamPlayerActivity.O(this.streamPlayerManager, this.bufferPercent, servers, this.isPlaying,
                            this.pendingSpeed, this.supportPanelScrollState, watchDetail, controlsVisible, totalServers,
                            label, totalDurationSec, episodeRepository, activeEpisode, overlayVisible,
                            playlistIndexState, visibleEpisodes, totalEpisodes, skipIntro, passThroughMode,
                            selectionState, errorMessage, isBuffering, playlistTotal, thumbnails, episodeIndex);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Integer limit = (Integer) obj;
                    int chapterIndex = servers.h();
                    Integer episodeIndex2 = chapterIndex + 1;
                    if (limit != null) {
                        if (limit.intValue() <= 0) {
                            limit = null;
                        }
                        if (limit != null && chapterIndex >= limit.intValue()) {
                            episodeIndex2 = null;
                        }
                    }
                    StreamPlayerActivity.O(this.streamPlayerManager, this.bufferPercent, servers, this.isPlaying,
                            this.pendingSpeed, this.supportPanelScrollState, watchDetail, controlsVisible, totalServers,
                            label, totalDurationSec, episodeRepository, activeEpisode, overlayVisible,
                            playlistIndexState, visibleEpisodes, totalEpisodes, skipIntro, passThroughMode,
                            selectionState, errorMessage, isBuffering, playlistTotal, thumbnails, episodeIndex2);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    Integer limit = (Integer) obj;
                    int chapterIndex = servers.h();
                    Integer episodeIndex3 = chapterIndex + 1;
                    if (limit != null) {
                        if (limit.intValue() <= 0) {
                            limit = null;
                        }
                        if (limit != null && chapterIndex >= limit.intValue()) {
                            episodeIndex3 = null;
                        }
                    }
                    StreamPlayerActivity.O(this.streamPlayerManager, this.bufferPercent, servers, this.isPlaying,
                            this.pendingSpeed, this.supportPanelScrollState, watchDetail, controlsVisible, totalServers,
                            label, totalDurationSec, episodeRepository, activeEpisode, overlayVisible,
                            playlistIndexState, visibleEpisodes, totalEpisodes, skipIntro, passThroughMode,
                            selectionState, errorMessage, isBuffering, playlistTotal, thumbnails, episodeIndex3);
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Only the second constructor reaches this branch with the right type in
                    // value.
                    o1.e1 retryState = (o1.e1) obj;
                    Integer selectedServerId = (Integer) isPlaying.getValue();
                    // isPlaying is read as an Integer server id. A non-null id means a selection
                    // is waiting to be retried.
                    if (selectedServerId != null) {
                        // Both states are cleared before O runs, so the selection is used once. O
                        // gets the id read beforehand, not the cleared value.
                        pendingSpeed.setValue(null);
                        isPlaying.setValue(null);
                        StreamPlayerActivity.O(streamPlayerManager, bufferPercent, servers, watchDetail,
                                controlsVisible, pendingSpeed, isPlaying, activeEpisode, totalServers, label,
                                totalDurationSec, episodeRepository, overlayVisible, visibleEpisodes,
                                playlistIndexState, totalEpisodes, skipIntro, passThroughMode, supportPanelScrollState,
                                selectionState, errorMessage, isBuffering, thumbnails, playlistTotal, selectedServerId);
                    } else {
                        // With no pending selection, the scroll flag is set to false before M is
                        // called with retryState.
                        StreamPlayerActivity.x(supportPanelScrollState, false);
                        StreamPlayerActivity.M(streamPlayerManager, totalEpisodes, skipIntro, supportPanelScrollState,
                                playlistTotal, isBuffering, thumbnails, controlsVisible, bufferPercent, activeEpisode,
                                selectionState, errorMessage, servers, totalServers, episodeRepository, label,
                                visibleEpisodes, playlistIndexState, passThroughMode, retryState);
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * The parameter order differs from the first constructor, and variant is always 3. Check each
     * argument's position when building an instance.
     */
    public RetryArgs(o1.e1 isPlaying, o1.e1 pendingSpeed, ExoPlayer streamPlayerManager, CoroutineScope bufferPercent,
            o1.e1 supportPanelScrollState, o1.k1_2 servers, o1.e1 watchDetail, o1.e1 controlsVisible,
            o1.e1 activeEpisode, StreamPlayerActivity totalServers, String label, int totalDurationSec,
            EpisodeRepository episodeRepository, o1.e1 overlayVisible, o1.e1 visibleEpisodes,
            o1.k1_2 playlistIndexState, o1.e1 totalEpisodes, o1.e1 skipIntro, o1.e1 passThroughMode,
            o1.e1 selectionState, o1.e1 errorMessage, o1.e1 playlistTotal, o1.l1_2 isBuffering, o1.e1 thumbnails,
            o1.e1 value) {
        this.variant = 3;
        this.isPlaying = isPlaying;
        this.pendingSpeed = pendingSpeed;
        this.streamPlayerManager = streamPlayerManager;
        this.bufferPercent = bufferPercent;
        this.supportPanelScrollState = supportPanelScrollState;
        this.servers = servers;
        this.watchDetail = watchDetail;
        this.controlsVisible = controlsVisible;
        this.activeEpisode = activeEpisode;
        this.totalServers = totalServers;
        this.label = label;
        this.totalDurationSec = totalDurationSec;
        this.episodeRepository = episodeRepository;
        this.overlayVisible = overlayVisible;
        this.visibleEpisodes = visibleEpisodes;
        this.playlistIndexState = playlistIndexState;
        this.totalEpisodes = totalEpisodes;
        this.skipIntro = skipIntro;
        this.passThroughMode = passThroughMode;
        this.selectionState = selectionState;
        this.errorMessage = errorMessage;
        this.playlistTotal = playlistTotal;
        this.isBuffering = isBuffering;
        this.thumbnails = thumbnails;
        this.value = value;
    }
}
