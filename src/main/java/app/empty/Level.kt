package app.empty

/**
 * AniList MediaSeason values (the season a title aired in).
 */
enum class Level(val rawValue: String) {
    WINTER("WINTER"),
    SPRING("SPRING"),
    SUMMER("SUMMER"),
    FALL("FALL"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /** Every value but UNKNOWN__, which stands for a raw value this build does not know. */
        val knownValues: List<Level> = entries.filter { it != UNKNOWN__ }
    }
}
