/*
 * Stands for one fixed set of player buffering and track-switching values, which appear as
 * literals in toString and hashCode and are not stored in fields. A DEFAULT instance and a
 * Companion are exposed as statics.
 */
package app.playback;

/**
 * Fixed player buffering and adaptive-track tuning; every instance carries the
 * same default values.
 */
public final class StreamingPlayerTuning {
    public static final TuningCompanion Companion = new TuningCompanion();
    public static final StreamingPlayerTuning DEFAULT = new StreamingPlayerTuning();

    @Override
    public boolean equals(Object other) {
        // The float comparison always yields 0, so any two instances are equal.
        return this == other || (other instanceof StreamingPlayerTuning && Float.compare(0.6F, 0.6F) == 0);
    }

    @Override
    public int hashCode() {
        // Hashes the constant tuning values, so every instance returns the same hash.
        int hash = Integer.hashCode(60000);
        hash = 31 * hash + Integer.hashCode(90000);
        hash = 31 * hash + Integer.hashCode(2000);
        hash = 31 * hash + Integer.hashCode(6000);
        hash = 31 * hash + Boolean.hashCode(true);
        hash = 31 * hash + Integer.hashCode(25000);
        hash = 31 * hash + Integer.hashCode(10000);
        hash = 31 * hash + Integer.hashCode(25000);
        hash = 31 * hash + Integer.hashCode(0);
        hash = 31 * hash + Integer.hashCode(0);
        hash = 31 * hash + Float.hashCode(0.6F);
        return hash;
    }

    @Override
    public String toString() {
        return "StreamingPlayerTuning(minBufferMs=60000, maxBufferMs=90000, bufferForPlaybackMs=2000, bufferForPlaybackAfterRebufferMs=6000, prioritizeTimeOverSizeThresholds=true, minDurationForQualityIncreaseMs=25000, maxDurationForQualityDecreaseMs=10000, minDurationToRetainAfterDiscardMs=25000, maxWidthToDiscard=0, maxHeightToDiscard=0, bandwidthFraction=0.6)";
    }
}
