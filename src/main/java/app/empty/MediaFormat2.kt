package app.empty

/**
 * AniList MediaFormat values.
 */
enum class MediaFormat2(val rawValue: String) {
    TV("TV"),
    TV_SHORT("TV_SHORT"),
    MOVIE("MOVIE"),
    SPECIAL("SPECIAL"),
    OVA("OVA"),
    ONA("ONA"),
    MUSIC("MUSIC"),
    MANGA("MANGA"),
    NOVEL("NOVEL"),
    ONE_SHOT("ONE_SHOT"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /** Every value but UNKNOWN__, which stands for a raw value this build does not know. */
        val knownValues: List<MediaFormat2> = entries.filter { it != UNKNOWN__ }
    }
}
