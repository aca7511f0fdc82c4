/*
 * Mutable holder for the media resolution and start position that StateUpdater writes.
 */
package app.player3;

import app.skip.SkipSegmentResolution;

public final class PlaybackTarget {
    public SkipSegmentResolution media;
    public long startPosition;
}
