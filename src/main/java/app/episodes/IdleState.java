/*
 * UiState subtype with no fields, reached through its shared static INSTANCE.
 */
package app.episodes;

public final class IdleState extends UiState {
    public static final IdleState INSTANCE = new IdleState();
}
