package app.library.model

/**
 * Parses a [MediaType2] from a string. Accepts "ANIME", "MANGA", "MOVIE", "SERIES", etc.
 * Returns null when s is null, blank, or unknown.
 */
object MediaTypeParser {
    /**
     * Case and surrounding spaces are ignored, so " tv " gives SERIES.
     */
    fun parse(s: String?): MediaType2? = when (s?.trim()?.uppercase()) {
        "ANIME" -> MediaType2.ANIME
        "MANGA" -> MediaType2.MANGA
        "MOVIE" -> MediaType2.MOVIE
        "SERIES", "TV_SERIES", "TV" -> MediaType2.SERIES
        else -> null
    }
}
