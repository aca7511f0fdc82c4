package app.tmdb.match

import app.tmdb.TmdbRepository

/**
 * Finds a title's TMDB id for movie/series content by searching TMDB over up to three title
 * variants, each first with the query year (when given) and then without it. Candidates from all
 * searches are pooled and scored with [app.ui.host.JsonIds.scoreCandidates]; a match with
 * confidence of at least 0.95 stops the search early.
 *
 * Returns [NoResult] when TMDB has no API key or when every search failed and none answered;
 * otherwise the best scored result, or [NoMatch].
 */
internal class TmdbIdResolver(
    private val tmdb: TmdbRepository,
) {
    suspend fun resolve(query: TmdbIdQuery): MatchResult2 {
        require(query.contentType == app.anilist.ContentType.MOVIE || query.contentType == app.anilist.ContentType.SERIES) {
            "TmdbIdResolver supports only MOVIE/SERIES, got ${query.contentType}"
        }
        // Without an API key no search can run, so the result is "no answer" rather than "no
        // match".
        if (tmdb.apiKey.isBlank()) return NoResult
        val titles = query.titles
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(3) // at most three title variants are searched
        // Blank or whitespace-only variants leave nothing to search, which counts as a definite
        // non-match.
        if (titles.isEmpty()) return NoMatch
        // Scoring uses the trimmed, deduplicated titles instead of the raw query list.
        val effective = query.copy(titles = titles)
        // Keyed by TMDB id; putIfAbsent keeps the first result seen for an id, so earlier title
        // and year searches take precedence. The map also keeps insertion order.
        val candidates = LinkedHashMap<Int, app.anilist.ApiSearchResult>()
        var sawCandidates = false
        var sawFailure = false
        // Confidence at which a pooled match is trusted and the search stops early.
        val good = 0.95

        for (title in titles) {
            // Titles containing Cyrillic letters are searched in Russian, all others in English.
            val language = if (title.any { it in '\u0400' until '\u0500' }) app.anilist.Language.RU else app.anilist.Language.EN
            // The query year (when given) is tried first, then a search without a year.
            for (year in if (query.year == null) listOf(null) else listOf(query.year, null)) {
                val result = when (query.contentType) {
                    app.anilist.ContentType.MOVIE -> tmdb.discoverTitles(
                    "movie", title, language, year, "primary_release_year",
                    app.ops.TmdbResultMapper("MOVIE", language),
                )
                    app.anilist.ContentType.SERIES -> tmdb.discoverTitles(
                    "tv", title, language, year, "first_air_date_year",
                    app.ops.TmdbResultMapper("SERIES", language),
                )
                    else -> error("Unsupported content type: ${query.contentType}")
                }
                when (result) {
                    is app.anilist.ApiResponse<*> -> {
                        @Suppress("UNCHECKED_CAST")
                        val search = result as app.anilist.ApiResponse<List<app.anilist.ApiSearchResult>>
                        search.data.forEach { candidate ->
                            candidate.externalIds.tmdbId?.let { candidates.putIfAbsent(it, candidate) }
                        }
                        sawCandidates = true
                    }
                    is app.anilist.ErrorResult -> sawFailure = true
                    else -> sawCandidates = true
                }
                // Re-scored against all candidates pooled so far, also after a failed search.
                val scored = app.ui.host.JsonIds.scoreCandidates(effective, candidates.values)
                // Stopping here skips the remaining year and title searches once a confident match
                // is found.
                if (scored is Matched && scored.confidence >= good) return scored
            }
        }

        // After all searches, the best pooled result is returned even below 0.95 confidence.
        val scored = app.ui.host.JsonIds.scoreCandidates(effective, candidates.values)
        return when {
            scored !is NoMatch -> scored
            // NoResult only when every search failed; a single answered search, even with no
            // results, makes this NoMatch.
            sawFailure && !sawCandidates -> NoResult
            else -> NoMatch
        }
    }
}
