/*
 * Carries every argument of PlayerUi.PlayerContent so that the call can be replayed later as a
 * Compose Function2 taking a Composer and a flags Integer. The constructor stores each value in a
 * field, and invoke passes all fields on in declaration order, followed by the composer and fixed
 * flag values. The class is a pure forwarder: no field is read for any other purpose, and it holds
 * no logic beyond that single call.
 */
package app.player;

import androidx.media3.exoplayer.ExoPlayer;

import com.example.myapplication.media.source.VetroVideo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.language.OpenSubtitlesUi;
import app.language.WhisperUiState;
import app.devices.CastState;

/**
 * Arguments are matched by position alone, and several neighbouring fields share a type, such as
 * the Function0 callbacks and the boolean flags. Reordering fields, constructor parameters or the
 * call without reordering the others still compiles but wires callbacks and flags to the wrong
 * slots.
 */
public final class PlayerScreenContent implements Function2 {
    public final ExoPlayer player;
    public final VetroVideo video;
    public final List download;
    /**
     * type, ok, playButtonMargin and sequence1 are one-argument callbacks and ft1 takes two. They
     * are forwarded unwrapped, so whatever they capture stays reachable as long as this object
     * does.
     */
    public final Function1 type;
    public final String title;
    public final int player1;
    public final Integer inputDialogMaxHeight;
    public final Integer log;
    public final String androidx;
    public final Integer number;
    public final boolean frameLayout;
    public final boolean playPauseButtonSize;
    public final boolean overflowMenuDialogLayout;
    /**
     * The Function0 fields from layoutDirection through rewindButtonSize are no-argument actions
     * that this class never invokes; only PlayerContent can call them.
     */
    public final Function0 layoutDirection;
    public final Function0 autoAdvance;
    public final Function0 dropbox;
    public final boolean androidAide;
    public final boolean addressbook;
    public final Function0 speed;
    public final Function0 time;
    public final boolean inputDialog;
    public final OpenSubtitlesUi container;
    public final Function1 ok;
    public final Function1 playButtonMargin;
    public final Function2 ft1;
    public final WhisperUiState button;
    public final List container1;
    public final Function1 sequence1;
    public final Function0 upTime;
    public final String ft;
    public final Function0 sequence;
    public final RemoteSurface playerSettings;
    public final CastState theme;
    public final Function0 multiSelectedImagesDownloadQueue;
    public final Function0 rewindButtonSize;
    public final Modifier frameGravity;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only the Composer is used. The Integer is cast for its type check, which throws
        // ClassCastException for a non-Integer and NullPointerException for null.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // updateChangedFlags(1) is passed instead of the incoming flags, so PlayerContent receives
        // the same changed value on every invocation. The three trailing zeros fill the remaining
        // int parameters.
        PlayerUi.PlayerContent(this.player, this.video, this.download, this.type, this.title, this.player1, this.inputDialogMaxHeight, this.log, this.androidx, this.number, this.frameLayout, this.playPauseButtonSize, this.overflowMenuDialogLayout, this.layoutDirection, this.autoAdvance, this.dropbox, this.androidAide, this.addressbook, this.speed, this.time, this.inputDialog, this.container, this.ok, this.playButtonMargin, this.ft1, this.button, this.container1, this.sequence1, this.upTime, this.ft, this.sequence, this.playerSettings, this.theme, this.multiSelectedImagesDownloadQueue, this.rewindButtonSize, this.frameGravity, composer, RecomposeScopeImplKt.updateChangedFlags(1), 0, 0, 0);
        return Unit.INSTANCE;
    }

    public PlayerScreenContent(ExoPlayer player, VetroVideo video, List download, Function1 type, String title, int player1, Integer inputDialogMaxHeight, Integer log, String androidx, Integer number, boolean frameLayout, boolean playPauseButtonSize, boolean overflowMenuDialogLayout, Function0 layoutDirection, Function0 autoAdvance, Function0 dropbox, boolean androidAide, boolean addressbook, Function0 speed, Function0 time, boolean inputDialog, OpenSubtitlesUi container, Function1 ok, Function1 playButtonMargin, Function2 ft1, WhisperUiState button, List container1, Function1 sequence1, Function0 upTime, String ft, Function0 sequence, RemoteSurface playerSettings, CastState theme, Function0 multiSelectedImagesDownloadQueue, Function0 rewindButtonSize, Modifier frameGravity, int flags) {
        this.player = player;
        this.video = video;
        this.download = download;
        this.type = type;
        this.title = title;
        this.player1 = player1;
        this.inputDialogMaxHeight = inputDialogMaxHeight;
        this.log = log;
        this.androidx = androidx;
        this.number = number;
        this.frameLayout = frameLayout;
        this.playPauseButtonSize = playPauseButtonSize;
        this.overflowMenuDialogLayout = overflowMenuDialogLayout;
        this.layoutDirection = layoutDirection;
        this.autoAdvance = autoAdvance;
        this.dropbox = dropbox;
        this.androidAide = androidAide;
        this.addressbook = addressbook;
        this.speed = speed;
        this.time = time;
        this.inputDialog = inputDialog;
        this.container = container;
        this.ok = ok;
        this.playButtonMargin = playButtonMargin;
        this.ft1 = ft1;
        this.button = button;
        this.container1 = container1;
        this.sequence1 = sequence1;
        this.upTime = upTime;
        this.ft = ft;
        this.sequence = sequence;
        this.playerSettings = playerSettings;
        this.theme = theme;
        this.multiSelectedImagesDownloadQueue = multiSelectedImagesDownloadQueue;
        this.rewindButtonSize = rewindButtonSize;
        this.frameGravity = frameGravity;
    }
}
