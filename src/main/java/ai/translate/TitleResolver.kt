package ai.translate

import app.anilist.EnrichedTitles
import app.data.LocalDataSource
import app.flow.ItemRepository
import app.library.model.Anime
import app.library.model.MediaType2
import app.rates.TitleMatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves a Russian title for a catalogue title when it is missing, by looking up the
 * Shikimori catalogue.
 */
class TitleResolver(
    val repository: ItemRepository,
    val localDataSource: LocalDataSource,
) {

    /**
     * Stores a Russian title for [item] when it has none yet. When nothing is found and
     * [cacheMissing] is set, the title is marked as missing.
     */
    suspend fun resolve(item: Anime, cacheMissing: Boolean): TitleResolution {
        // Only anime entries are resolved; any other media type returns early without touching
        // storage.
        if (item.mediaType != MediaType2.ANIME) return TitleSkipped
        val byId = item.titleRu
        // An existing non-blank Russian title is kept, so resolving twice never overwrites it.
        if (!byId.isNullOrBlank()) return TitleSkipped

        // A Cyrillic `title` is treated as already Russian.
        val cyrillicTitle = item.title.takeIf { t -> t.any { it.code in 0x0400..0x04FF } }?.trim()
        // The code range 0x0400..0x04FF is the basic Cyrillic block; a single such character is
        // enough to store the trimmed title as-is.
        if (!cyrillicTitle.isNullOrEmpty()) {
            localDataSource.updateTitle(item.id, cyrillicTitle)
            return TitleResolved(cyrillicTitle)
        }

        // The matched entry also supplies the `shikimori_id` when the title has none yet.
        val match = findBestMatch(item)
        val shikimoriId = match?.shikimoriId
        // The matched id is written only when the title has none, so an existing shikimori_id is
        // never replaced.
        if (shikimoriId != null && item.shikimoriId == null) {
            withContext(Dispatchers.IO) { localDataSource.updateAnilistExternalIds(item.id, shikimoriId = shikimoriId) }
        }
        val russian = match?.trimmedRussian
        if (russian == null) {
            // Remember the miss only when asked to.
            if (cacheMissing) localDataSource.markMissing(item.id)
            return TitleNotFound
        }
        localDataSource.updateTitle(item.id, russian)
        return TitleResolved(russian)
    }

    /** Find the Shikimori catalogue entry matching [item], if any. */
    suspend fun findBestMatch(item: Anime): EnrichedTitles? {
        // When the title already carries a shikimori_id, read that exact entry and use it
        // if it has a Russian name.
        item.shikimoriId?.let { id ->
            repository.loadFlag(id).getOrNull()?.let { row ->
                if (row.trimmedRussian != null) return row
            }
        }
        // Otherwise fall back to a fuzzy search on the English title, then the title itself.
        val query = listOfNotNull(
            item.titleEn?.takeIf { it.isNotBlank() },
            item.title.takeIf { it.isNotBlank() },
        ).distinct()
        // The English title is tried before the title itself; duplicates were removed so one
        // string is not searched twice.
        for (needle in query) {
            val best = repository.searchItems(query = needle, limit = SEARCH_LIMIT).getOrNull().orEmpty()
                .map { entry -> entry to TitleMatcher.similarity(needle, entry.nonEmptyTitles) }
                .filter { it.second >= MATCH_THRESHOLD }
                .maxByOrNull { it.second }
                ?.first
            // The first query with any match at or above the threshold wins, even if a later query
            // would score higher.
            if (best != null) return best
        }
        return null
    }

    private companion object {
        /**
         * Similarity must be at least 0.85; lower-scoring results are discarded rather than taken
         * as the best available.
         */
        const val MATCH_THRESHOLD = 0.85

        const val SEARCH_LIMIT = 8
    }
}
