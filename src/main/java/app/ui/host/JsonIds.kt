package app.ui.host

import app.anilist.ApiSearchResult
import app.tmdb.match.Ambiguous
import app.tmdb.match.MatchResult2
import app.tmdb.match.Matched
import app.tmdb.match.NoMatch
import app.tmdb.match.TitleSimilarity
import app.tmdb.match.TmdbIdQuery
import kotlin.math.abs

/** Scores TMDB search candidates against a title lookup (TmdbIdResolver). */
internal object JsonIds {
    /** Below this a candidate is no match. */
    private const val MIN_CONFIDENCE = 0.75

    /** Two candidates this close both fit. */
    private const val TIE_MARGIN = 0.02

    /**
     * Each candidate's confidence is its best title similarity to any of the query's titles (over its
     * title, original, English and Russian titles), less 0.05 for a year one off the query's and 0.3 for
     * one further off; a missing year costs nothing. The best candidate with a TMDB id is [Matched];
     * none at [MIN_CONFIDENCE] is [NoMatch]; a second candidate within [TIE_MARGIN] of the best one makes
     * the lookup [Ambiguous].
     */
    fun scoreCandidates(query: TmdbIdQuery, candidates: Collection<ApiSearchResult>): MatchResult2 {
        val scored = candidates.mapNotNull { candidate ->
            val tmdbId = candidate.externalIds.tmdbId ?: return@mapNotNull null
            val names = listOfNotNull(candidate.title, candidate.originalTitle, candidate.titleEn, candidate.titleRu, candidate.altTitle)
            val titleScore = query.titles.maxOfOrNull { TitleSimilarity.bestTitleScore(it, names) } ?: 0.0
            val yearGap = if (query.year != null && candidate.seasonYear != null) abs(query.year - candidate.seasonYear) else 0
            val penalty = when (yearGap) { 0 -> 0.0; 1 -> 0.05; else -> 0.3 }
            Matched(tmdbId, (titleScore - penalty).coerceIn(0.0, 1.0), candidate.title, candidate.seasonYear)
        }.filter { it.confidence >= MIN_CONFIDENCE }.sortedByDescending { it.confidence }
        val best = scored.firstOrNull() ?: return NoMatch
        val runnerUp = scored.getOrNull(1)
        if (runnerUp != null && best.confidence - runnerUp.confidence < TIE_MARGIN) return Ambiguous
        return best
    }
}
