package app.empty

/**
 * AniList MediaSource values (what a title was adapted from).
 */
enum class Genre(val rawValue: String) {
    ORIGINAL("ORIGINAL"),
    MANGA("MANGA"),
    LIGHT_NOVEL("LIGHT_NOVEL"),
    VISUAL_NOVEL("VISUAL_NOVEL"),
    VIDEO_GAME("VIDEO_GAME"),
    OTHER("OTHER"),
    NOVEL("NOVEL"),
    DOUJINSHI("DOUJINSHI"),
    ANIME("ANIME"),
    WEB_NOVEL("WEB_NOVEL"),
    LIVE_ACTION("LIVE_ACTION"),
    GAME("GAME"),
    COMIC("COMIC"),
    MULTIMEDIA_PROJECT("MULTIMEDIA_PROJECT"),
    PICTURE_BOOK("PICTURE_BOOK"),
    UNKNOWN__("UNKNOWN__");

    companion object {
        /** Every value but UNKNOWN__, which stands for a raw value this build does not know. */
        val knownValues: List<Genre> = entries.filter { it != UNKNOWN__ }
    }
}
