package app.empty

/**
 * AniList MediaType values.
 */
enum class MediaType2(val rawValue: String) {
    ANIME("ANIME"),
    MANGA("MANGA"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /** Every value but UNKNOWN__, which stands for a raw value this build does not know. */
        val knownValues: List<MediaType2> = entries.filter { it != UNKNOWN__ }
    }
}
