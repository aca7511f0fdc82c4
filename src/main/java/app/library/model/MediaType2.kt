package app.library.model

/** Kind of a library entry; stored by name in anime.mediaType, which defaults to 'ANIME'. */
enum class MediaType2 {
    ANIME,
    MANGA,
    MOVIE,
    SERIES;

    companion object {
        /** Same reading as [MediaTypeParser.parse]: null for null, blank or unknown text. */
        fun parse(s: String?): MediaType2? = MediaTypeParser.parse(s)

        fun fromString(s: String?): MediaType2? = MediaTypeParser.parse(s)
    }
}
