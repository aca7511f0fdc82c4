/*
 * Packs the player, coroutine scope and Compose state holders that StreamPlayerActivity needs into
 * a Function0 for a later call without arguments. Variants 0 to 2 read the index in servers, add
 * one, and pass the result to startNextEpisode, or pass null once a positive Integer limit is
 * reached. Variant 3, from the second constructor, reads a selected id from isPlaying. If an id is
 * present, it clears isPlaying and pendingSpeed and passes the id to startNextEpisode. Otherwise
 * it sets supportPanelScrollState to false and calls resumePlayback with the MutableState held in
 * value.
 */
package app.player;

import androidx.media3.exoplayer.ExoPlayer;

import com.example.myapplication.media.ui.StreamPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import com.example.myapplication.media.episode.EpisodeStreamResolver;

/**
 * Two constructors. The first takes the variant and an Integer limit; the second always sets
 * variant 3 and stores an MutableState in value.
 */
public final class RetryArgs implements Function0 {
    // 0..2: step to the next index, otherwise: retry with the selected server or reload
    public final int variant;
    /**
     * For variants 0 to 2 an Integer limit that may be null; for variant 3 a MutableState that is
     * passed last to resumePlayback.
     */
    public final Object value;
    /**
     * Holds the current index read by variants 0 to 2, and is also passed to both
     * StreamPlayerActivity calls.
     */
    public final MutableIntState servers;
    public final ExoPlayer streamPlayerManager;
    public final CoroutineScope bufferPercent;
    /**
     * In variant 3 its value is read as an Integer id and then set to null; variants 0 to 2 only
     * pass it on.
     */
    public final MutableState isPlaying;
    /**
     * Variant 3 sets it to null before calling startNextEpisode; variants 0 to 2 only pass it on.
     */
    public final MutableState pendingSpeed;
    /**
     * Variant 3 sets it to false through setBooleanState when no id is selected.
     */
    public final MutableState supportPanelScrollState;
    public final MutableState watchDetail;
    public final MutableState controlsVisible;
    public final StreamPlayerActivity totalServers;
    public final String label;
    public final int totalDurationSec;
    public final EpisodeStreamResolver episodeRepository;
    public final MutableState activeEpisode;
    public final MutableState overlayVisible;
    public final MutableIntState playlistIndexState;
    public final MutableState visibleEpisodes;
    public final MutableState totalEpisodes;
    public final MutableState skipIntro;
    public final MutableState passThroughMode;
    public final MutableState selectionState;
    public final MutableState errorMessage;
    public final MutableLongState isBuffering;
    public final MutableState playlistTotal;
    public final MutableState thumbnails;

    /**
     * Pass only 0 to 2 here. The default branch casts value to MutableState and would fail on the Integer
     * stored by this constructor.
     */
    public RetryArgs(Integer value, MutableIntState servers, ExoPlayer streamPlayerManager, CoroutineScope bufferPercent,
            MutableState isPlaying, MutableState pendingSpeed, MutableState supportPanelScrollState, MutableState watchDetail,
            MutableState controlsVisible, StreamPlayerActivity totalServers, String label, int totalDurationSec,
            EpisodeStreamResolver episodeRepository, MutableState activeEpisode, MutableState overlayVisible,
            MutableIntState playlistIndexState, MutableState visibleEpisodes, MutableState totalEpisodes, MutableState skipIntro,
            MutableState passThroughMode, MutableState selectionState, MutableState errorMessage, MutableLongState isBuffering,
            MutableState playlistTotal, MutableState thumbnails, int variant) {
        // Stores every argument unchanged; variant comes from the last parameter, so the caller
        // picks the branch.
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
                    // Examples: limit 5 with index 3 gives 4, and limit 5 with index 5 or more
                    // gives null. A limit of 0 or -2 is dropped, so index 5 gives 6. A null limit
                    // always gives the index plus one.
                    Integer limit = (Integer) obj;
                    int chapterIndex = servers.getIntValue();
                    Integer episodeIndex = chapterIndex + 1;
                    // a non-positive limit means there is no upper bound
                    if (limit != null) {
                        if (limit.intValue() <= 0) {
                            limit = null;
                        }
                        // The comparison uses the index before one is added, so with limit 5 the
                        // last non-null result is 5, which comes from index 4.
                        if (limit != null && chapterIndex >= limit.intValue()) {
                            episodeIndex = null;
                        }
                    }
                    // The arguments are positional, and the final one is the next index or null.
                    StreamPlayerActivity.startNextEpisode(this.streamPlayerManager, this.bufferPercent, servers, this.isPlaying,
                            this.pendingSpeed, this.supportPanelScrollState, watchDetail, controlsVisible, totalServers,
                            label, totalDurationSec, episodeRepository, activeEpisode, overlayVisible,
                            playlistIndexState, visibleEpisodes, totalEpisodes, skipIntro, passThroughMode,
                            selectionState, errorMessage, isBuffering, playlistTotal, thumbnails, episodeIndex);
                    return Unit.INSTANCE;
                }
            // Same steps and argument order as case 0.
            case 1:
                {
                    Integer limit = (Integer) obj;
                    int chapterIndex = servers.getIntValue();
                    Integer episodeIndex2 = chapterIndex + 1;
                    if (limit != null) {
                        if (limit.intValue() <= 0) {
                            limit = null;
                        }
                        if (limit != null && chapterIndex >= limit.intValue()) {
                            episodeIndex2 = null;
                        }
                    }
                    StreamPlayerActivity.startNextEpisode(this.streamPlayerManager, this.bufferPercent, servers, this.isPlaying,
                            this.pendingSpeed, this.supportPanelScrollState, watchDetail, controlsVisible, totalServers,
                            label, totalDurationSec, episodeRepository, activeEpisode, overlayVisible,
                            playlistIndexState, visibleEpisodes, totalEpisodes, skipIntro, passThroughMode,
                            selectionState, errorMessage, isBuffering, playlistTotal, thumbnails, episodeIndex2);
                    return Unit.INSTANCE;
                }
            // Same steps and argument order as case 0.
            case 2:
                {
                    Integer limit = (Integer) obj;
                    int chapterIndex = servers.getIntValue();
                    Integer episodeIndex3 = chapterIndex + 1;
                    if (limit != null) {
                        if (limit.intValue() <= 0) {
                            limit = null;
                        }
                        if (limit != null && chapterIndex >= limit.intValue()) {
                            episodeIndex3 = null;
                        }
                    }
                    StreamPlayerActivity.startNextEpisode(this.streamPlayerManager, this.bufferPercent, servers, this.isPlaying,
                            this.pendingSpeed, this.supportPanelScrollState, watchDetail, controlsVisible, totalServers,
                            label, totalDurationSec, episodeRepository, activeEpisode, overlayVisible,
                            playlistIndexState, visibleEpisodes, totalEpisodes, skipIntro, passThroughMode,
                            selectionState, errorMessage, isBuffering, playlistTotal, thumbnails, episodeIndex3);
                    return Unit.INSTANCE;
                }
            default:
                {
                    // The id is read before isPlaying is cleared; clearing first would make this
                    // read return null and send the call down the resume path.
                    MutableState retryState = (MutableState) obj;
                    Integer selectedServerId = (Integer) isPlaying.getValue();
                    if (selectedServerId != null) {
                        // Both holders are cleared before startNextEpisode runs and are also
                        // passed to it, so it sees them as null.
                        pendingSpeed.setValue(null);
                        isPlaying.setValue(null);
                        // The argument order differs from cases 0 to 2, since isPlaying,
                        // pendingSpeed and several other holders sit in other positions, so a
                        // field's role in startNextEpisode depends on the variant.
                        StreamPlayerActivity.startNextEpisode(streamPlayerManager, bufferPercent, servers, watchDetail,
                                controlsVisible, pendingSpeed, isPlaying, activeEpisode, totalServers, label,
                                totalDurationSec, episodeRepository, overlayVisible, visibleEpisodes,
                                playlistIndexState, totalEpisodes, skipIntro, passThroughMode, supportPanelScrollState,
                                selectionState, errorMessage, isBuffering, thumbnails, playlistTotal, selectedServerId);
                    } else {
                        // The flag is set to false before resumePlayback runs, and resumePlayback
                        // receives the same holder among its arguments.
                        StreamPlayerActivity.setBooleanState(supportPanelScrollState, false);
                        // retryState, the MutableState taken from value, is passed last.
                        StreamPlayerActivity.resumePlayback(streamPlayerManager, totalEpisodes, skipIntro, supportPanelScrollState,
                                playlistTotal, isBuffering, thumbnails, controlsVisible, bufferPercent, activeEpisode,
                                selectionState, errorMessage, servers, totalServers, episodeRepository, label,
                                visibleEpisodes, playlistIndexState, passThroughMode, retryState);
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Fixes variant 3 and stores value as a MutableState. Its parameter order differs from the
     * first constructor's, so positional arguments cannot be copied from one constructor call to
     * the other.
     */
    public RetryArgs(MutableState isPlaying, MutableState pendingSpeed, ExoPlayer streamPlayerManager, CoroutineScope bufferPercent,
            MutableState supportPanelScrollState, MutableIntState servers, MutableState watchDetail, MutableState controlsVisible,
            MutableState activeEpisode, StreamPlayerActivity totalServers, String label, int totalDurationSec,
            EpisodeStreamResolver episodeRepository, MutableState overlayVisible, MutableState visibleEpisodes,
            MutableIntState playlistIndexState, MutableState totalEpisodes, MutableState skipIntro, MutableState passThroughMode,
            MutableState selectionState, MutableState errorMessage, MutableState playlistTotal, MutableLongState isBuffering, MutableState thumbnails,
            MutableState value) {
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
