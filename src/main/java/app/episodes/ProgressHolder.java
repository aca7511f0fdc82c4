package app.episodes;

/**
 * Mutable holder with no synchronization.
 */
public final class ProgressHolder {

    public androidx.compose.ui.layout.LayoutCoordinates progress;
}
