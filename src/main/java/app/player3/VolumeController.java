package app.player3;

import android.media.AudioManager;
import android.view.Window;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.ranges.RangesKt;

import o1.h_2;
import o1.j1_2;
import o1.n1_2;

/**
 * Holds the stream volume, the window brightness, the session and the muted state for the player
 * gestures.
 */
public final class VolumeController {
    public final AudioManager audioManager;
    public final Window window;
    public final int maxVolume;

    public final j1_2 volumeState;

    public final j1_2 brightnessState;

    public final n1_2 sessionState;

    public final n1_2 mutedState;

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
        this.volumeState = new j1_2(LocalPlayerUi.quantizeFraction(this.volume, this.maxVolume));
        this.brightnessState = new j1_2(brightness);
        this.sessionState = h_2.q(null);
        this.mutedState = h_2.q(Boolean.FALSE);
    }

    public final FranchiseCacheCompanion getSessionState() {
        return (FranchiseCacheCompanion)this.sessionState.getValue();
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

}
