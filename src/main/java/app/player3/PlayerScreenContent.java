/*
 * Replays PlayerControls.PlayerScreen with the full set of player screen arguments captured at
 * construction. These are the player, title and display flags, playback values such as position
 * and speed, track and chapter lists, state holders and many callbacks. On invoke it copies each
 * field into a local, makes one PlayerScreen call and yields Unit. The ControlsTimeout,
 * ScreenState and SkipUndoOffer objects are held by reference, so a replay works on the same state
 * holders as the first call.
 */
package app.player3;

import java.util.List;

import app.devices.PlaybackState2;

import e6.p1_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.h_2;
import o1.j0_2;

public final class PlayerScreenContent implements Function2 {
    public final p1_2 player;
    public final String title;
    public final boolean showControls;
    public final boolean fullscreen;
    public final Function0 onBack;
    public final Function0 onTogglePlay;
    public final long positionMs;
    public final boolean muted;
    public final boolean locked;
    public final Function0 onNext;
    public final Function0 onPrevious;
    /**
     * The same ControlsTimeout the caller holds, so scrubbing and last-touch state carry across
     * replays instead of resetting.
     */
    public final ControlsTimeout uiState;
    public final List chapters;
    public final float speed;
    public final ScreenState colors;
    public final boolean ready;
    public final Function0 onSettings;
    public final SkipUndoOffer menuState;
    public final Function0 onSeekBack;
    public final Function0 onSeekForward;
    public final Function0 onClose;
    public final Function0 onRepeat;
    public final Function1 onSelectTrack;
    public final Function1 onVolumeChange;
    public final List tracks;
    public final Function1 onQualityChange;
    public final Function1 onSubtitleChange;
    public final Function1 onSpeedChange;
    public final Function0 onFullscreen;
    public final PlaybackState2 cast;
    public final Function0 onCast;
    public final Function0 onDismiss;
    /**
     * changed through changed3 are kept as received. On replay only changed gets its lowest bit
     * set, and all four pass through h_2.B before the call.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;
    /**
     * dirty and dirty1 are passed back exactly as stored, after the four changed masks.
     */
    public final int dirty;
    public final int dirty1;

    /**
     * Every argument is stored as given, with lists and callbacks kept by reference. Nothing is
     * checked here, so a null callback reaches PlayerScreen unchanged.
     */
    public PlayerScreenContent(p1_2 player, String title, boolean showControls, boolean fullscreen, Function0 onBack,
            Function0 onTogglePlay, long positionMs, boolean muted, boolean locked, Function0 onNext,
            Function0 onPrevious, ControlsTimeout uiState, List chapters, float speed, ScreenState colors,
            boolean ready, Function0 onSettings, SkipUndoOffer menuState, Function0 onSeekBack,
            Function0 onSeekForward, Function0 onClose, Function0 onRepeat, Function1 onSelectTrack,
            Function1 onVolumeChange, List tracks, Function1 onQualityChange, Function1 onSubtitleChange,
            Function1 onSpeedChange, Function0 onFullscreen, PlaybackState2 cast, Function0 onCast,
            Function0 onDismiss, int changed, int changed1, int changed2, int changed3, int dirty, int dirty1) {
        this.player = player;
        this.title = title;
        this.showControls = showControls;
        this.fullscreen = fullscreen;
        this.onBack = onBack;
        this.onTogglePlay = onTogglePlay;
        this.positionMs = positionMs;
        this.muted = muted;
        this.locked = locked;
        this.onNext = onNext;
        this.onPrevious = onPrevious;
        this.uiState = uiState;
        this.chapters = chapters;
        this.speed = speed;
        this.colors = colors;
        this.ready = ready;
        this.onSettings = onSettings;
        this.menuState = menuState;
        this.onSeekBack = onSeekBack;
        this.onSeekForward = onSeekForward;
        this.onClose = onClose;
        this.onRepeat = onRepeat;
        this.onSelectTrack = onSelectTrack;
        this.onVolumeChange = onVolumeChange;
        this.tracks = tracks;
        this.onQualityChange = onQualityChange;
        this.onSubtitleChange = onSubtitleChange;
        this.onSpeedChange = onSpeedChange;
        this.onFullscreen = onFullscreen;
        this.cast = cast;
        this.onCast = onCast;
        this.onDismiss = onDismiss;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
        this.dirty = dirty;
        this.dirty1 = dirty1;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        final j0_2 composer = (j0_2)obj;
        ((Integer)obj2).intValue();
        // Only the first mask is ORed with 1. For example, a stored changed of 6 goes in as 7,
        // while a changed1 of 6 stays 6 before h_2.B.
        final int b = h_2.B(this.changed | 1);
        final int b2 = h_2.B(this.changed1);
        final int b3 = h_2.B(this.changed2);
        final int b4 = h_2.B(this.changed3);
        final p1_2 player = this.player;
        final String title = this.title;
        final boolean showControls = this.showControls;
        final boolean fullscreen = this.fullscreen;
        final Function0 onBack = this.onBack;
        final Function0 onTogglePlay = this.onTogglePlay;
        final long positionMs = this.positionMs;
        final boolean muted = this.muted;
        final boolean locked = this.locked;
        final Function0 onNext = this.onNext;
        final Function0 onPrevious = this.onPrevious;
        final ControlsTimeout uiState = this.uiState;
        final List chapters = this.chapters;
        final float speed = this.speed;
        final ScreenState colors = this.colors;
        final boolean ready = this.ready;
        final Function0 onSettings = this.onSettings;
        final SkipUndoOffer menuState = this.menuState;
        final Function0 onSeekBack = this.onSeekBack;
        final Function0 onSeekForward = this.onSeekForward;
        final Function0 onClose = this.onClose;
        final Function0 onRepeat = this.onRepeat;
        final Function1 onSelectTrack = this.onSelectTrack;
        final Function1 onVolumeChange = this.onVolumeChange;
        final List tracks = this.tracks;
        final Function1 onQualityChange = this.onQualityChange;
        final Function1 onSubtitleChange = this.onSubtitleChange;
        final Function1 onSpeedChange = this.onSpeedChange;
        final Function0 onFullscreen = this.onFullscreen;
        final Function0 onCast = this.onCast;
        // PlayerScreen takes all 32 values by position, so this order must match its parameter
        // list exactly. Swapping two callbacks of the same type would still compile but would
        // route the wrong action.
        PlayerControls.PlayerScreen(player, title, showControls, fullscreen, onBack, onTogglePlay, positionMs, muted, locked, onNext, onPrevious, uiState, chapters, speed, colors, ready, onSettings, menuState, onSeekBack, onSeekForward, onClose, onRepeat, onSelectTrack, onVolumeChange, tracks, onQualityChange, onSubtitleChange, onSpeedChange, onFullscreen, this.cast, onCast, this.onDismiss, composer, b, b2, b3, b4, this.dirty, this.dirty1);
        return Unit.INSTANCE;
    }
}
