package app.tmdb.match

/** Outcome of a TMDB id lookup: [Matched], [NoMatch] (searched, nothing fits) or [NoResult] (no answer). */
sealed interface MatchResult2

/** The searches answered but no candidate matched. */
data object NoMatch : MatchResult2

/** No search could run or every search failed. */
data object NoResult : MatchResult2
