package app.tmdb.match

/** A TMDB id match with its confidence and the matched title and year. */
data class Matched(
    val tmdbId: Int,
    val confidence: Double,
    val matchedTitle: String,
    val matchedYear: Int?,
) : MatchResult2
