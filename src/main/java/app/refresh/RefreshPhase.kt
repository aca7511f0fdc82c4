package app.refresh

/** Stages of the pull-to-refresh indicator, stepped through by [refreshSequence]. */
enum class RefreshPhase {
    Idle,
    Refreshing,
    Holding,
    Releasing,
}
