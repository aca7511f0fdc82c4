/*
 * Bundles the state holders and collaborators that StreamPlayerActivity.startNextEpisode needs
 * into a Function0, so that the call can run later without arguments. On each invoke it reads the
 * current index from episodePosters and derives the index one below it, or null when that would
 * fall under 1. It then passes every stored field, plus that derived index, to startNextEpisode.
 * The three variant branches run identical steps, so the value of variant does not change what a
 * call does.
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

public final class PlayerStateArgs implements Function0 {
    /**
     * Set from the last constructor parameter and read only by the switch in invoke.
     */
    public final int variant;
    /**
     * Read on every invoke as the current index, and also passed to startNextEpisode itself.
     */
    public final MutableIntState episodePosters;
    public final ExoPlayer streamPlayerManager;
    public final CoroutineScope bufferPercent;
    public final MutableState isPlaying;
    public final MutableState pendingSpeed;
    public final MutableState supportPanelScrollState;
    public final MutableState watchDetail;
    public final MutableState skipIntro;
    public final StreamPlayerActivity watchedEpisodesStore;
    public final String totalEpisodes;
    /**
     * Passed through as an int; invoke does no arithmetic on it.
     */
    public final int totalDurationSec;
    public final EpisodeStreamResolver episodeRepository;
    public final MutableState activeEpisode;
    public final MutableState overlayVisible;
    public final MutableIntState playlistTotal;
    public final MutableState thumbnails;
    public final MutableState errorMessage;
    public final MutableState pipEnabled;
    public final MutableState controlsVisible;
    public final MutableState playbackStarted;
    public final MutableState passThroughMode;
    public final MutableLongState watchedKeys;
    public final MutableState pipIconVisible;
    public final MutableState isBuffering;

    /**
     * Stores each argument as given, with no null checks; variant comes last here but is the first
     * field.
     */
    public PlayerStateArgs(MutableIntState episodePosters, ExoPlayer streamPlayerManager, CoroutineScope bufferPercent,
            MutableState isPlaying, MutableState pendingSpeed, MutableState supportPanelScrollState, MutableState watchDetail, MutableState skipIntro,
            StreamPlayerActivity watchedEpisodesStore, String totalEpisodes, int totalDurationSec,
            EpisodeStreamResolver episodeRepository, MutableState activeEpisode, MutableState overlayVisible, MutableIntState playlistTotal,
            MutableState thumbnails, MutableState errorMessage, MutableState pipEnabled, MutableState controlsVisible, MutableState playbackStarted,
            MutableState passThroughMode, MutableLongState watchedKeys, MutableState pipIconVisible, MutableState isBuffering, int variant) {
        this.variant = variant;
        this.episodePosters = episodePosters;
        this.streamPlayerManager = streamPlayerManager;
        this.bufferPercent = bufferPercent;
        this.isPlaying = isPlaying;
        this.pendingSpeed = pendingSpeed;
        this.supportPanelScrollState = supportPanelScrollState;
        this.watchDetail = watchDetail;
        this.skipIntro = skipIntro;
        this.watchedEpisodesStore = watchedEpisodesStore;
        this.totalEpisodes = totalEpisodes;
        this.totalDurationSec = totalDurationSec;
        this.episodeRepository = episodeRepository;
        this.activeEpisode = activeEpisode;
        this.overlayVisible = overlayVisible;
        this.playlistTotal = playlistTotal;
        this.thumbnails = thumbnails;
        this.errorMessage = errorMessage;
        this.pipEnabled = pipEnabled;
        this.controlsVisible = controlsVisible;
        this.playbackStarted = playbackStarted;
        this.passThroughMode = passThroughMode;
        this.watchedKeys = watchedKeys;
        this.pipIconVisible = pipIconVisible;
        this.isBuffering = isBuffering;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    // Example: an index of 3 gives 2 and an index of 2 gives 1, while 1, 0 or any
                    // negative value gives null, so the smallest index ever passed on is 1.
                    int chapterIndex = episodePosters.getIntValue();
                    Integer previous = chapterIndex - 1;
                    Integer episodeIndex = chapterIndex > 1 ? previous : null;
                    // startNextEpisode is positional: the fields go in this exact order with the
                    // derived index last. Because many arguments share the MutableState type,
                    // swapping two of them still compiles but gives each a different role.
                    StreamPlayerActivity.startNextEpisode(streamPlayerManager, bufferPercent, episodePosters, isPlaying, pendingSpeed,
                            supportPanelScrollState, watchDetail, skipIntro, watchedEpisodesStore, totalEpisodes,
                            totalDurationSec, episodeRepository, activeEpisode, overlayVisible, playlistTotal,
                            thumbnails, errorMessage, pipEnabled, controlsVisible, playbackStarted, passThroughMode,
                            watchedKeys, pipIconVisible, isBuffering, episodeIndex);
                    return Unit.INSTANCE;
                }
            // Identical to case 0: same read, same lower-index rule and same argument order.
            case 1:
                {
                    int chapterIndex = episodePosters.getIntValue();
                    Integer previous = chapterIndex - 1;
                    Integer episodeIndex2 = chapterIndex > 1 ? previous : null;
                    StreamPlayerActivity.startNextEpisode(streamPlayerManager, bufferPercent, episodePosters, isPlaying, pendingSpeed,
                            supportPanelScrollState, watchDetail, skipIntro, watchedEpisodesStore, totalEpisodes,
                            totalDurationSec, episodeRepository, activeEpisode, overlayVisible, playlistTotal,
                            thumbnails, errorMessage, pipEnabled, controlsVisible, playbackStarted, passThroughMode,
                            watchedKeys, pipIconVisible, isBuffering, episodeIndex2);
                    return Unit.INSTANCE;
                }
            // Reached for every variant other than 0 and 1, and again identical to case 0.
            default:
                {
                    int chapterIndex = episodePosters.getIntValue();
                    Integer previous = chapterIndex - 1;
                    Integer episodeIndex3 = chapterIndex > 1 ? previous : null;
                    StreamPlayerActivity.startNextEpisode(streamPlayerManager, bufferPercent, episodePosters, isPlaying, pendingSpeed,
                            supportPanelScrollState, watchDetail, skipIntro, watchedEpisodesStore, totalEpisodes,
                            totalDurationSec, episodeRepository, activeEpisode, overlayVisible, playlistTotal,
                            thumbnails, errorMessage, pipEnabled, controlsVisible, playbackStarted, passThroughMode,
                            watchedKeys, pipIconVisible, isBuffering, episodeIndex3);
                    return Unit.INSTANCE;
                }
        }
    }
}
