/*
 * Holds the ExoPlayer instance used for playback and exposes it as source.
 */
package app.playback;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlaybackHolder {
    public final ExoPlayer source;

    public PlaybackHolder(
            ExoPlayer source,
            ProviderFactory adaptiveTrackSelector
    ) {
        this.source = source;
    }
}
