package app.library.model

/** Order of the library list; the filter sheet offers them in this order. */
enum class SortOption {
    RATING,
    EPISODES,
    TITLE
}
