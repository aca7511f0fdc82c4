package app.tmdb.match

/** Outcome of a TMDB id lookup: [Matched], [Ambiguous], [NoMatch] (searched, nothing fits) or [NoResult] (no answer). */
sealed interface MatchResult2

/** The searches answered but no candidate matched. */
data object NoMatch : MatchResult2

/** No search could run or every search failed. */
data object NoResult : MatchResult2

/** Several candidates fit equally well, so none is taken. */
data object Ambiguous : MatchResult2
