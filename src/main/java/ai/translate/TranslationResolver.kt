/*
 * Fills in a missing English title for anime entries and saves any AniList or MAL ids the match
 * reports. resolve filters out non-anime and already-titled entries, then search builds candidates
 * from id-based repository lookups before falling back to title matching, with Cyrillic titles
 * sent to searchOnline. The chosen match first has its ids stored, then its English title is
 * written through localDataSource.
 */
package ai.translate

import app.anilist.EnrichedTitles
import app.data.LocalDataSource
import app.flow.ItemRepository
import app.library.model.Anime
import app.library.model.MediaType2
import app.rates.TitleMatcher

/** Resolves English titles for anime, first by their known ids, then by searching for their title. */
class TranslationResolver(
    private val repository: ItemRepository,
    private val localDataSource: LocalDataSource,
) {

    /**
     * Returns EnrichedTitle when search yields a trimmed English title, NoResult when it does not,
     * and Skipped without any lookup otherwise.
     */
    suspend fun resolve(
        anime: Anime,
        isBackgroundRefresh: Boolean,
    ): Status =
        if (anime.mediaType != MediaType2.ANIME) {
            Skipped
        } else if (!anime.titleEn.isNullOrBlank()) {
            Skipped
        } else {
            val result = search(anime)
            // Ids are saved from any match, even one that has no English title.
            result?.let { storeResult(anime, it) }
            val englishTitle = result?.trimmedEnglish
            if (englishTitle == null) {
                // The missing-title mark is written only on background refreshes, so an
                // interactive NoResult leaves stored data untouched.
                if (isBackgroundRefresh) localDataSource.markEnglishTitleMissing(anime.id)
                NoResult
            } else {
                localDataSource.updateEnglishTitle(anime.id, englishTitle)
                EnrichedTitle(englishTitle)
            }
        }

    /**
     * Only fills ids the anime lacks, so an id already present is never overwritten, even if the
     * match reports a different one.
     */
    internal suspend fun storeResult(
        anime: Anime,
        titles: EnrichedTitles,
    ) {
        val anilistId = titles.anilistId
        if (anime.anilistId == null && anilistId != null) {
            localDataSource.updateAnilistId(anime.id, anilistId)
        }
        val malId = titles.malId
        if (anime.malId == null && malId != null) {
            localDataSource.updateMalId(anime.id, malId)
        }
    }

    private suspend fun search(anime: Anime): EnrichedTitles? {
        val candidates = mutableListOf<EnrichedTitles>()

        // A failed lookup becomes null through getOrNull and is skipped rather than thrown.
        if (anime.anilistId != null || anime.malId != null) {
            (repository.loadRange(anime.anilistId, anime.malId).getOrNull())?.let(candidates::add)
        }

        anime.malId?.let { malId ->
            (repository.fetchCount(malId).getOrNull())?.let(candidates::add)
        }

        // The first candidate with an English title wins, so the loadRange result takes priority
        // over the fetchCount one.
        val withEnglish = candidates.firstOrNull { it.trimmedEnglish != null }
        if (withEnglish != null) return withEnglish

        // A single character in the U+0400–U+04FF block is enough to route the search to
        // searchOnline, which skips name and page matching.
        val isCyrillic = anime.title.any { it in '\u0400'..'\u04FF' }
        if (isCyrillic) {
            return searchOnline(anime) ?: candidates.firstOrNull()
        }

        val nameMatch = findBestMatch(anime.title, repository.fetchByName(anime.title, limit = 8).getOrNull() ?: emptyList())
        if (nameMatch?.trimmedEnglish != null) return nameMatch

        val pageMatch = findBestMatch(anime.title, repository.fetchPage(anime.title, limit = 8).getOrNull() ?: emptyList())
        if (pageMatch?.trimmedEnglish != null) return pageMatch

        // With no English title anywhere, an id-based candidate is still preferred over a title
        // match.
        return candidates.firstOrNull() ?: nameMatch ?: pageMatch
    }

    private suspend fun searchOnline(anime: Anime): EnrichedTitles? {
        val onlineMatch = findBestMatch(anime.title, repository.searchItems(anime.title, limit = 8).getOrNull() ?: emptyList())
            ?: return null

        // Re-queries the matched entry by its MAL id and keeps a record only if it has an English
        // title; fetchCount is tried only when loadRange gives none.
        val withEnglish =
            onlineMatch.malId?.let { malId ->
                val malRange = repository.loadRange(null, malId).getOrNull()?.takeIf { it.trimmedEnglish != null }
                malRange ?: repository.fetchCount(malId).getOrNull()?.takeIf { it.trimmedEnglish != null }
            }
        // The English-bearing record becomes the base, while the Shikimori id and Russian title
        // come from the online match.
        return if (withEnglish != null) {
            EnrichedTitles.withShikimoriAndRussian(
                base = withEnglish,
                shikimoriId = onlineMatch.shikimoriId,
                russian = onlineMatch.russian,
            )
        } else {
            onlineMatch
        }
    }

    private companion object {
        /**
         * Scores each candidate against its non-empty titles and keeps the best score of at least
         * 0.85, with ties going to the earlier candidate. For example, scores of 0.9 and 0.8
         * return the 0.9 candidate, and an empty list or all scores below 0.85 gives null.
         */
        private fun findBestMatch(
            query: String,
            candidates: List<EnrichedTitles>,
        ): EnrichedTitles? =
            candidates
                .map { candidate -> candidate to TitleMatcher.similarity(query, candidate.nonEmptyTitles) }
                .filter { (_, score) -> score >= 0.85 }
                .maxByOrNull { (_, score) -> score }
                ?.first
    }
}
