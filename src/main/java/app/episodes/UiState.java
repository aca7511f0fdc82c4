/*
 * Abstract base with no members, extended by IdleState, EmptyState, ErrorState and SuccessState.
 */
package app.episodes;

public abstract class UiState {
}
