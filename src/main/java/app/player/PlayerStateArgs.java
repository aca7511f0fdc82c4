package app.player;

import androidx.media3.exoplayer.ExoPlayer;

import com.example.myapplication.media.ui.StreamPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import app.media.session.EpisodeRepository;

/**
 * All three variants run the same code: they derive the previous index and pass it with every
 * stored state to StreamPlayerActivity.O. Changing the variant does not change behaviour.
 */
public final class PlayerStateArgs implements Function0 {
    public final int variant;
    public final o1.k1_2 episodePosters;
    public final ExoPlayer streamPlayerManager;
    public final CoroutineScope bufferPercent;
    public final o1.e1 isPlaying;
    public final o1.e1 pendingSpeed;
    public final o1.e1 supportPanelScrollState;
    public final o1.e1 watchDetail;
    public final o1.e1 skipIntro;
    public final StreamPlayerActivity watchedEpisodesStore;
    public final String totalEpisodes;
    public final int totalDurationSec;
    public final EpisodeRepository episodeRepository;
    public final o1.e1 activeEpisode;
    public final o1.e1 overlayVisible;
    public final o1.k1_2 playlistTotal;
    public final o1.e1 thumbnails;
    public final o1.e1 errorMessage;
    public final o1.e1 pipEnabled;
    public final o1.e1 controlsVisible;
    public final o1.e1 playbackStarted;
    public final o1.e1 passThroughMode;
    public final o1.l1_2 watchedKeys;
    public final o1.e1 pipIconVisible;
    public final o1.e1 isBuffering;

    /**
     * variant comes last here, unlike in the field list. Every reference is stored as given.
     */
    public PlayerStateArgs(o1.k1_2 episodePosters, ExoPlayer streamPlayerManager, CoroutineScope bufferPercent,
            o1.e1 isPlaying, o1.e1 pendingSpeed, o1.e1 supportPanelScrollState, o1.e1 watchDetail, o1.e1 skipIntro,
            StreamPlayerActivity watchedEpisodesStore, String totalEpisodes, int totalDurationSec,
            EpisodeRepository episodeRepository, o1.e1 activeEpisode, o1.e1 overlayVisible, o1.k1_2 playlistTotal,
            o1.e1 thumbnails, o1.e1 errorMessage, o1.e1 pipEnabled, o1.e1 controlsVisible, o1.e1 playbackStarted,
            o1.e1 passThroughMode, o1.l1_2 watchedKeys, o1.e1 pipIconVisible, o1.e1 isBuffering, int variant) {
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
        // The branches are copies of one another. A change to one must be made to all three, or
        // the variants start to differ.
        switch (this.variant) {
            case 0:
                {
                    int chapterIndex = episodePosters.h();
                    // The previous index is passed only when the current one is above 1. For
                    // example, 3 gives 2, while 1, 0 or a negative value gives null, so O never
                    // receives an index below 1.
                    Integer previous = chapterIndex - 1;
                    Integer episodeIndex = chapterIndex > 1 ? previous : null;
                    StreamPlayerActivity.O(streamPlayerManager, bufferPercent, episodePosters, isPlaying, pendingSpeed,
                            supportPanelScrollState, watchDetail, skipIntro, watchedEpisodesStore, totalEpisodes,
                            totalDurationSec, episodeRepository, activeEpisode, overlayVisible, playlistTotal,
                            thumbnails, errorMessage, pipEnabled, controlsVisible, playbackStarted, passThroughMode,
                            watchedKeys, pipIconVisible, isBuffering, episodeIndex);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    int chapterIndex = episodePosters.h();
                    Integer previous = chapterIndex - 1;
                    Integer episodeIndex2 = chapterIndex > 1 ? previous : null;
                    StreamPlayerActivity.O(streamPlayerManager, bufferPercent, episodePosters, isPlaying, pendingSpeed,
                            supportPanelScrollState, watchDetail, skipIntro, watchedEpisodesStore, totalEpisodes,
                            totalDurationSec, episodeRepository, activeEpisode, overlayVisible, playlistTotal,
                            thumbnails, errorMessage, pipEnabled, controlsVisible, playbackStarted, passThroughMode,
                            watchedKeys, pipIconVisible, isBuffering, episodeIndex2);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int chapterIndex = episodePosters.h();
                    Integer previous = chapterIndex - 1;
                    Integer episodeIndex3 = chapterIndex > 1 ? previous : null;
                    StreamPlayerActivity.O(streamPlayerManager, bufferPercent, episodePosters, isPlaying, pendingSpeed,
                            supportPanelScrollState, watchDetail, skipIntro, watchedEpisodesStore, totalEpisodes,
                            totalDurationSec, episodeRepository, activeEpisode, overlayVisible, playlistTotal,
                            thumbnails, errorMessage, pipEnabled, controlsVisible, playbackStarted, passThroughMode,
                            watchedKeys, pipIconVisible, isBuffering, episodeIndex3);
                    return Unit.INSTANCE;
                }
        }
    }
}
