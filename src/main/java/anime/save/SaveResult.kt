package anime.save

/** Outcome of adding a search result to the collection. */
enum class SaveResult {
    ADDED,
    ALREADY_IN_COLLECTION,
}
