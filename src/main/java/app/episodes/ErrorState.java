/*
 * UiState subtype with no fields, reached through its shared static INSTANCE.
 */
package app.episodes;

public final class ErrorState extends UiState {
    public static final ErrorState INSTANCE = new ErrorState();
}
