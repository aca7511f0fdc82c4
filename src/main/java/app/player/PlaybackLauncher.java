/*
 * Packs the arguments of a composable call into one Function2 so that it can be run later with a
 * Composer and an int. Variant 0, built by the first constructor, casts the stored values back to
 * that constructor's types and calls StreamPlayerActivity.StreamPlayerScreen. Variant 1, built by
 * the second constructor, keeps a ComposableLambda and calls it again with the stored objects and
 * recomputed changed flags. The fields are typed Object so that both constructors can share them,
 * and each variant reads them with the meaning its own constructor gave them.
 */
package app.player;

import com.example.myapplication.domain.seasons.SeasonInfo;
import com.example.myapplication.media.source.PlaybackIdentity;
import com.example.myapplication.media.source.VetroVideo;
import com.example.myapplication.media.ui.StreamPlayerActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.example.myapplication.media.episode.EpisodeStreamResolver;

public final class PlaybackLauncher implements Function2 {
    // 0: renders the player content, otherwise: re-invokes a composable lambda with the stored arguments
    public final int variant;
    /**
     * Holds a State in variant 0 and, in variant 1, the ComposableLambda to call again.
     */
    public final Object episodeInfo$delegate;
    public final Object qualityList;
    /**
     * A plain int handed to the screen in variant 0; in variant 1 it is the first changed-flag
     * word, put through updateChangedFlags and ORed with 1.
     */
    public final int playlistSize;
    public final Object player;
    public final Object playbackId;
    public final Object title;
    public final Object episodeSelector;
    public final Object selectorLabel;
    /**
     * Handed to the screen as an int in variant 0; in variant 1 it is the second changed-flag
     * word, put through updateChangedFlags without the extra bit.
     */
    public final int currentIndexState$delegate;
    public final Object availableOptions;
    public final Object exoPlayer;
    public final Object selectorDialog;
    public final Object scope;
    public final Object scopePlayerIdentity;

    /**
     * Fixes variant 0. The parameter types here are the types that case 0 of invoke casts to, so a
     * field holding anything else fails there with ClassCastException.
     */
    public PlaybackLauncher(State episodeInfo$delegate, String qualityList, int playlistSize,
            StreamPlayerActivity player, PlaybackIdentity playbackId, String title, EpisodeStreamResolver episodeSelector,
            Integer selectorLabel, int currentIndexState$delegate, ArrayList availableOptions, VetroVideo exoPlayer,
            SeasonInfo selectorDialog, Integer scope, Integer scopePlayerIdentity) {
        this.variant = 0;
        this.episodeInfo$delegate = episodeInfo$delegate;
        this.qualityList = qualityList;
        this.playlistSize = playlistSize;
        this.player = player;
        this.playbackId = playbackId;
        this.title = title;
        this.episodeSelector = episodeSelector;
        this.selectorLabel = selectorLabel;
        this.currentIndexState$delegate = currentIndexState$delegate;
        this.availableOptions = availableOptions;
        this.exoPlayer = exoPlayer;
        this.selectorDialog = selectorDialog;
        this.scope = scope;
        this.scopePlayerIdentity = scopePlayerIdentity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // variant is final and only the two constructors set it, to 0 or 1, so a given instance
        // always takes the same branch.
        switch (variant) {
            case 0:
                {
                    State episodeInfoState = (State) this.episodeInfo$delegate;
                    String qualityList = (String) this.qualityList;
                    StreamPlayerActivity player = (StreamPlayerActivity) this.player;
                    PlaybackIdentity playbackIdentity = (PlaybackIdentity) this.playbackId;
                    String title = (String) this.title;
                    EpisodeStreamResolver episodeRepository = (EpisodeStreamResolver) this.episodeSelector;
                    Integer selectorLabel = (Integer) this.selectorLabel;
                    ArrayList playlistItems = (ArrayList) this.availableOptions;
                    VetroVideo video = (VetroVideo) this.exoPlayer;
                    SeasonInfo seasonInfo = (SeasonInfo) this.selectorDialog;
                    Integer initialResult = (Integer) this.scope;
                    Integer controllerVisibility = (Integer) this.scopePlayerIdentity;
                    Composer composer = (Composer) obj;
                    // The second argument arrives boxed and is passed on unchanged as the last
                    // argument to the screen.
                    int intValue = (Integer) obj2;
                    // StreamPlayerScreen is positional: the order used here, the two int fields,
                    // the Composer, intValue and the trailing 0 must line up with its parameters.
                    StreamPlayerActivity.StreamPlayerScreen(episodeInfoState, qualityList, playlistSize, player, playbackIdentity,
                            title, episodeRepository, selectorLabel, currentIndexState$delegate, playlistItems, video,
                            seasonInfo, initialResult, controllerVisibility, composer, intValue, 0);
                    return Unit.INSTANCE;
                }
            default:
                {
                    ComposableLambda composableLambda = (ComposableLambda) this.episodeInfo$delegate;
                    Composer composer = (Composer) obj;
                    // Only the first flag word gets 1 ORed in after updateChangedFlags; the second
                    // goes through updateChangedFlags alone.
                    int changed = RecomposeScopeImplKt.updateChangedFlags(playlistSize) | 1;
                    int changed1 = RecomposeScopeImplKt.updateChangedFlags(currentIndexState$delegate);
                    // The lambda receives the eleven stored objects in the second constructor's
                    // parameter order, followed by the Composer and the two flag words.
                    composableLambda.invoke(this.qualityList, this.title, this.player, this.playbackId, this.episodeSelector,
                            selectorLabel, scope, scopePlayerIdentity, availableOptions, exoPlayer, selectorDialog,
                            composer, changed, changed1);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Fixes variant 1; the two trailing ints become the flag words that invoke recomputes on each
     * call.
     */
    public PlaybackLauncher(ComposableLambda composableLambda, Object qualityList, Object title, Object player,
            Object playbackId, Object episodeSelector, Object selectorLabel, Object scope, Object scopePlayerIdentity,
            Object availableOptions, Object exoPlayer, Object selectorDialog, int playlistSize,
            int currentIndexState$delegate) {
        this.variant = 1;
        this.episodeInfo$delegate = composableLambda;
        this.qualityList = qualityList;
        this.title = title;
        this.player = player;
        this.playbackId = playbackId;
        this.episodeSelector = episodeSelector;
        this.selectorLabel = selectorLabel;
        this.scope = scope;
        this.scopePlayerIdentity = scopePlayerIdentity;
        this.availableOptions = availableOptions;
        this.exoPlayer = exoPlayer;
        this.selectorDialog = selectorDialog;
        this.playlistSize = playlistSize;
        this.currentIndexState$delegate = currentIndexState$delegate;
    }
}
