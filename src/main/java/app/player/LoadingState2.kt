package app.player

/** The small UI state [StreamViewModel] publishes for the stream player. */
sealed interface LoadingState2 {
    /** Nothing loaded yet. */
    data object Initial : LoadingState2
}
