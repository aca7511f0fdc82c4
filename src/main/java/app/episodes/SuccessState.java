/*
 * UiState subtype with no fields, reached through its shared static INSTANCE.
 */
package app.episodes;

public final class SuccessState extends UiState {
    public static final SuccessState INSTANCE = new SuccessState();
}
