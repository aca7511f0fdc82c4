package app.empty

/**
 * AniList MediaListStatus values of a list entry.
 */
enum class Kind(val rawValue: String) {
    CURRENT("CURRENT"),
    PLANNING("PLANNING"),
    COMPLETED("COMPLETED"),
    DROPPED("DROPPED"),
    PAUSED("PAUSED"),
    REPEATING("REPEATING"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /** Every value but UNKNOWN__, which stands for a raw value this build does not know. */
        val knownValues: List<Kind> = entries.filter { it != UNKNOWN__ }
    }
}
