package app.recommendations

/** What the recommendations screen shows: loading, nothing to recommend, or the ready feed (ReadyState). */
internal sealed interface UiState

internal data object LoadingState : UiState

internal data object EmptyState : UiState
