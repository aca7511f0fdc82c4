package app.dbresults

import app.anilist.ApiResult
import app.anilist.ApiSearchResult
import app.anilist.Empty
import app.anilist.EnrichedTitles
import app.library.model.Anime
import app.library.model.MediaType2
import app.rates.TitleMatcher

object AnimeMatcher {

    /** Per-record gap analysis: decides which fields of [anime] are missing. */
    fun createStatus(anime: Anime, hasPoster: Boolean, now: Long): FieldGaps {
        val needsMovieExternalIds =
            anime.mediaType == MediaType2.MOVIE || anime.mediaType == MediaType2.SERIES
        // Note the crossing: kinopoiskId drives missingTmdbId here and tmdbId drives missingKpId
        // below; both apply only to movies and series.
        val missingTmdbId = needsMovieExternalIds && anime.kinopoiskId == null
        val missingKpNotFoundAt = anime.kinopoiskNotFoundAt
        // A kinopoiskNotFoundAt stamp younger than 14 days skips the lookup;
        // an older one, or none at all, keeps it eligible for another shot.
        val tmdbCooledDown =
            missingTmdbId && (missingKpNotFoundAt == null || now - missingKpNotFoundAt >= 1209600000L)
        return FieldGaps(
            !hasPoster,
            anime.tags.isEmpty(),
            anime.rating <= 0.0f,
            !needsMovieExternalIds &&
                    anime.anilistId == null && anime.malId == null && anime.shikimoriId == null,
            needsMovieExternalIds && anime.tmdbId == null,
            missingTmdbId,
            tmdbCooledDown,
            anime.categoryType.isBlank(),
            // Series never count as missing episodes.
            anime.mediaType != MediaType2.SERIES && anime.episodes <= 0,
        )
    }

    /**
     * 0x0400..0x04FF is the basic Cyrillic block; supplement and extended blocks do not count.
     */
    fun containsCyrillic(text: String): Boolean = text.any { it.code in 0x0400..0x04FF }

    /** True when there are stored Russian names and titles, and even the best of the names
     *  scores below 0.3 against the titles. */
    fun noLocalNameMatch(localRussianNames: List<String>, enriched: EnrichedTitles): Boolean {
        val titles = enriched.getNonEmptyTitles()
        // Empty input on either side reports a match, so callers never treat it as a mismatch.
        if (titles.isEmpty() || localRussianNames.isEmpty()) return false
        val best = localRussianNames.maxOf { TitleMatcher.similarity(it, titles) }
        return best < 0.3
    }

    /** Merges the external ids of every result into the ids already stored on [anime];
     *  values that are already known are kept. */
    fun mergeExternalIds(anime: Anime, results: List<ApiSearchResult>): RepairExternalIds {
        var ids = RepairExternalIds(anime.anilistId, anime.malId, anime.shikimoriId, anime.tmdbId, anime.kinopoiskId)
        for (result in results) {
            val external = result.externalIds
            val sourceId = result.externalId?.toIntOrNull()
            val bySource = when {
                result.source.equals("Shikimori", ignoreCase = true) ->
                    RepairExternalIds(null, result.malId, sourceId, null, null)
                result.source.equals("AniList", ignoreCase = true) ->
                    RepairExternalIds(sourceId, result.malId, null, null, null)
                result.source.equals("MAL", ignoreCase = true) ||
                    result.source.equals("Jikan", ignoreCase = true) ->
                    RepairExternalIds(null, sourceId ?: result.malId, null, null, null)
                else -> RepairExternalIds(null, result.malId, null, null, null)
            }
            // Earlier values win: a stored id, or one from an earlier result, is never replaced by
            // a later result.
            ids = RepairExternalIds(
                anilist = ids.anilist ?: bySource.anilist,
                mal = ids.mal ?: bySource.mal,
                shikimori = ids.shikimori ?: bySource.shikimori,
                tmdb = ids.tmdb ?: external.tmdbId,
                // Search results carry no Kinopoisk id, so a stored one is kept as it is.
                kinopoisk = ids.kinopoisk,
            )
        }
        return ids
    }

    /** Returns [id] when [result] is [Empty], otherwise null. */
    fun idForResult(result: ApiResult<*>, id: Long): Long? = if (result is Empty) id else null

    fun pickBestMatch(
        localTitle: String,
        results: List<ApiSearchResult>,
        hasLocalNameMatch: Boolean,
    ): ApiSearchResult? {
        if (results.isEmpty()) return null
        // A strong match anywhere in the list beats list order.
        bestMatchAboveThreshold(localTitle, results)?.let { return it }
        // Titles without Cyrillic fall back to the first result.
        if (!containsCyrillic(localTitle)) return results.first()
        // Cyrillic titles accept the first result only when it is similar enough.
        if (hasLocalNameMatch) {
            val first = results.first()
            val aliases = listOfNotNull(first.title, first.altTitle)
            // Only the first result is tried here, and only when local names already matched;
            // otherwise Cyrillic titles return null.
            if (TitleMatcher.similarity(localTitle, aliases) >= 0.5) return first
        }
        return null
    }

    /** The result whose name scores at least 0.85 with the highest similarity, or null. */
    fun bestMatchAboveThreshold(localTitle: String, results: List<ApiSearchResult>): ApiSearchResult? =
        results
            .map { it to TitleMatcher.similarity(localTitle, listOfNotNull(it.title, it.altTitle)) }
            .filter { (_, score) -> score >= 0.85 }
            .maxByOrNull { it.second }
            ?.first

    /** Chooses the episode count: series keep the local count; a movie with missing episodes
     *  gets 1; other types with missing episodes take the first positive candidate count, or 1. */
    fun chooseEpisodeCount(anime: Anime, candidates: List<ApiSearchResult>, gaps: FieldGaps): Int {
        val localEpisodes = anime.episodes
        val missing = gaps.missingEpisodes
        return when (anime.mediaType) {
            // A series keeps its count even when it is zero or negative, since createStatus never
            // marks series as missing episodes.
            MediaType2.SERIES -> anime.episodes
            MediaType2.MOVIE -> {
                if (missing) 1 else localEpisodes
            }
            else -> {
                if (missing) {
                    // Example: candidate episodes 0, 12, 24 give 12; all zero or no candidates
                    // give 1.
                    candidates.firstOrNull { it.episodes > 0 }?.episodes ?: 1
                } else {
                    localEpisodes
                }
            }
        }
    }
}
