package app.playback;

/** Companion holder of {@link StreamingPlayerTuning}; it carries no members of its own. */
public final class TuningCompanion {
}
