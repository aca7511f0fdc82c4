package app.player3;

import android.media.AudioManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;
import androidx.compose.runtime.SnapshotStateKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.ranges.RangesKt;

/**
 * Holds the stream volume, the window brightness, the session and the muted state for the player
 * gestures: vertical drags on the player change the brightness (left half) or the music volume;
 * the session is what the indicator shows, muted is set while a drag goes on.
 */
public final class VolumeController {
    public final AudioManager audioManager;
    public final Window window;
    public final int maxVolume;

    public final MutableFloatState volumeState;

    public final MutableFloatState brightnessState;

    public final MutableState<AdjustKind> sessionState;

    public final MutableState<Boolean> mutedState;

    public float volume;
    public VolumeController(final Window window, final AudioManager audioManager, final float brightness) {
        super();
        this.window = window;
        this.audioManager = audioManager;
        int streamMaxVolume;
        // A null AudioManager gives a maximum of 0, which makes readVolume always return 0.
        if (audioManager != null) {
            streamMaxVolume = audioManager.getStreamMaxVolume(3);
        } else {
            streamMaxVolume = 0;
        }
        this.maxVolume = streamMaxVolume;
        // The volume must be read after maxVolume is set, because readVolume divides by it.
        this.volume = readVolume();
        // The slider state starts at the volume snapped to the stream's discrete steps.
        this.volumeState = PrimitiveSnapshotStateKt.mutableFloatStateOf(LocalPlayerUiKt.quantizeFraction(this.volume, this.maxVolume));
        this.brightnessState = PrimitiveSnapshotStateKt.mutableFloatStateOf(brightness);
        this.sessionState = SnapshotStateKt.mutableStateOf((AdjustKind) null, SnapshotStateKt.structuralEqualityPolicy());
        this.mutedState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    }

    public final AdjustKind getSessionState() {
        return this.sessionState.getValue();
    }

    // Current music stream volume as a fraction of the maximum; 0 when unavailable.
    public final float readVolume() {
        final AudioManager audioManager = this.audioManager;
        if (audioManager == null) {
            return 0.0f;
        }
        final int maxVolume = this.maxVolume;
        if (maxVolume <= 0) {
            return 0.0f;
        }
        Object value;
        try {
            // Any exception is turned into a failure result instead of being thrown, and is then
            // treated as volume 0.
            value = audioManager.getStreamVolume(3);
        }
        catch (final Throwable t) {
            value = ResultKt.createFailure(t);
        }
        if (value instanceof Result.Failure) {
            value = 0;
        }

        // For example, 7 out of a maximum of 15 gives about 0.467. The result is clamped to the
        // range 0 to 1.
        return RangesKt.coerceIn(((Number) value).intValue() / (float) maxVolume, 0.0f, 1.0f);
    }

    /** What the indicator shows: the brightness or the volume, or null when it is hidden. */
    public final AdjustKind getActiveKind() {
        return getSessionState();
    }

    /** True while a drag adjusts. */
    public final MutableState<Boolean> getDragging() {
        return this.mutedState;
    }

    public final float getBrightness() {
        return this.brightnessState.getFloatValue();
    }

    public final float getVolume() {
        return this.volumeState.getFloatValue();
    }

    /** Moves the brightness ([left]) or the volume by [delta], a fraction of the full range. */
    public final void adjust(final boolean left, final float delta) {
        this.mutedState.setValue(Boolean.TRUE);
        if (left) {
            this.sessionState.setValue(AdjustKind.Brightness);
            final float level = RangesKt.coerceIn(getBrightness() + delta, 0.01f, 1.0f);
            this.brightnessState.setFloatValue(level);
            setWindowBrightness(level);
        } else {
            this.sessionState.setValue(AdjustKind.Volume);
            final float level = RangesKt.coerceIn(getVolume() + delta, 0.0f, 1.0f);
            this.volumeState.setFloatValue(level);
            this.volume = level;
            if (this.audioManager != null) {
                this.audioManager.setStreamVolume(3, (int) (level * this.maxVolume), 0);
            }
        }
    }

    public final void endAdjust() {
        this.mutedState.setValue(Boolean.FALSE);
    }

    public final void hide() {
        this.sessionState.setValue(null);
    }

    /** Gives the screen brightness back to the system setting. */
    public final void restore() {
        setWindowBrightness(-1.0f);
    }

    private void setWindowBrightness(final float level) {
        if (this.window != null) {
            final WindowManager.LayoutParams attributes = this.window.getAttributes();
            attributes.screenBrightness = level;
            this.window.setAttributes(attributes);
        }
    }
}
