package app.episodes;

/**
 * Mutable holder with no synchronization.
 */
public final class ProgressHolder {

    public c3.g0_2 progress;
}
