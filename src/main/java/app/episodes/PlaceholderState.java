package app.episodes;

/**
 * Class has no members.
 */
public final class PlaceholderState {
}
