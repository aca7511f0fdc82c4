package app.playback;

import n6.d0_2;

public final class PlaybackHolder {
    /**
     * The track selector is accepted but not kept.
     */
    public final d0_2 source;

    public PlaybackHolder(
            d0_2 source,
            AdaptiveTrackSelector adaptiveTrackSelector
    ) {
        this.source = source;
    }
}
