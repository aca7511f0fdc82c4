/*
 * UiState subtype with no fields, reached through its shared static INSTANCE.
 */
package app.episodes;

public final class EmptyState extends UiState {
    public static final EmptyState INSTANCE = new EmptyState();
}
