package app.empty

/**
 * AniList MediaStatus values as the enrichment and airing queries read them.
 */
enum class MediaStatus(val rawValue: String) {
    FINISHED("FINISHED"),
    RELEASING("RELEASING"),
    NOT_YET_RELEASED("NOT_YET_RELEASED"),
    CANCELLED("CANCELLED"),
    HIATUS("HIATUS"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /** Every value but UNKNOWN__, which stands for a raw value this build does not know. */
        val knownValues: List<MediaStatus> = entries.filter { it != UNKNOWN__ }
    }
}
