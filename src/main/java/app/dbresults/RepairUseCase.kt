package app.dbresults

import anime.save.parseScore
import app.anilist.ApiSearchResult
import app.data.LocalDataSource
import app.flow.ItemRepository
import app.library.model.Anime
import kotlinx.collections.immutable.toPersistentList

/**
 * The database repair (run by RepairDbWorker): checks each stored entry's gaps
 * (AnimeMatcher.createStatus) and fills them from a title search: catalogue ids, titles, tags,
 * episodes, rating and category.
 */
class RepairUseCase(
    private val repository: ItemRepository,
    private val localDataSource: LocalDataSource,
) {
    fun fieldGapsFor(anime: Anime, now: Long): FieldGaps =
        AnimeMatcher.createStatus(anime, !anime.imageFileName.isNullOrBlank(), now)

    /** The best search result for [anime]'s title (AnimeMatcher.pickBestMatch), or null, logged. */
    private suspend fun bestMatch(anime: Anime, logger: RepairLogger, flag: Boolean): ApiSearchResult? {
        val results = repository.search(anime.title)
        val best = AnimeMatcher.pickBestMatch(anime.title, results, flag)
        if (best == null) logger.info("No match for \"${anime.title}\" among ${results.size} results")
        return best
    }

    /** Searches the title, takes the best match and stores the ids the entry lacked; true when one was stored. */
    suspend fun fillMissingExternalIds(anime: Anime, logger: RepairLogger, flag: Boolean): Boolean {
        val best = bestMatch(anime, logger, flag) ?: return false
        val ids = AnimeMatcher.mergeExternalIds(anime, listOf(best))
        if (ids.anilist == anime.anilistId && ids.mal == anime.malId && ids.shikimori == anime.shikimoriId) return false
        localDataSource.updateAnilistExternalIds(anime.id, ids.anilist, ids.mal, ids.shikimori)
        logger.info("Ids filled for \"${anime.title}\": anilist=${ids.anilist} mal=${ids.mal} shikimori=${ids.shikimori}")
        return true
    }

    /** The best match's English and Russian titles where the entry has none; true when one was stored. */
    suspend fun fillMissingTitles(anime: Anime, logger: RepairLogger, flag: Boolean): Boolean {
        val best = bestMatch(anime, logger, flag) ?: return false
        val english = best.titleEn?.takeIf { it.isNotBlank() && anime.titleEn.isNullOrBlank() }
        val russian = best.titleRu?.takeIf { it.isNotBlank() && anime.titleRu.isNullOrBlank() }
        english?.let { localDataSource.updateEnglishTitle(anime.id, it) }
        russian?.let { localDataSource.updateTitle(anime.id, it) }
        if (english == null && russian == null) return false
        logger.info("Titles filled for \"${anime.title}\": en=$english ru=$russian")
        return true
    }

    /** The best match's genres as the tags of an entry that has none, as an added title gets them. */
    suspend fun fillMissingTags(anime: Anime, logger: RepairLogger, flag: Boolean): Boolean {
        val best = bestMatch(anime, logger, flag) ?: return false
        val tags = best.genres.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (tags.isEmpty()) return false
        localDataSource.updateAnime(anime.copy(tags = tags.toPersistentList()))
        logger.info("Tags filled for \"${anime.title}\": $tags")
        return true
    }

    /** The episode count AnimeMatcher.chooseEpisodeCount gives (a movie 1, another type the match's count). */
    suspend fun fillMissingEpisodes(anime: Anime, logger: RepairLogger, flag: Boolean): Boolean {
        val gaps = fieldGapsFor(anime, System.currentTimeMillis())
        val candidates = if (anime.mediaType == app.library.model.MediaType2.MOVIE) emptyList() else listOfNotNull(bestMatch(anime, logger, flag))
        val episodes = AnimeMatcher.chooseEpisodeCount(anime, candidates, gaps)
        if (episodes == anime.episodes) return false
        localDataSource.updateAnime(anime.copy(episodes = episodes))
        logger.info("Episodes filled for \"${anime.title}\": $episodes")
        return true
    }

    /** The best match's score (as an added title's rating) and category, where the entry lacks them. */
    suspend fun fillMissingFields(anime: Anime, logger: RepairLogger, flag: Boolean): Boolean {
        val best = bestMatch(anime, logger, flag) ?: return false
        val rating = if (anime.rating <= 0f) parseScore(best.rating) else anime.rating
        val category = anime.categoryType.ifBlank { best.categoryType }
        if (rating == anime.rating && category == anime.categoryType) return false
        localDataSource.updateAnime(anime.copy(rating = rating, categoryType = category))
        logger.info("Fields filled for \"${anime.title}\": rating=$rating category=$category")
        return true
    }

    /** One pass over the library; [onProgress] gets (processed, total) after each entry. */
    suspend fun repairAll(logger: RepairLogger, onProgress: (Int, Int) -> Unit): RepairAnimeDbResult {
        val all = localDataSource.getAllAnime()
        var repaired = 0
        var failed = 0
        var skipped = 0
        all.forEachIndexed { index, anime ->
            val gaps = fieldGapsFor(anime, System.currentTimeMillis())
            val fills = buildList<suspend (Anime) -> Boolean> {
                if (gaps.missingAnimeExternalId) add { fillMissingExternalIds(it, logger, true) }
                if (anime.titleEn.isNullOrBlank() || anime.titleRu.isNullOrBlank()) add { fillMissingTitles(it, logger, true) }
                if (gaps.missingTags) add { fillMissingTags(it, logger, true) }
                if (gaps.missingEpisodes) add { fillMissingEpisodes(it, logger, true) }
                if (gaps.missingRating || gaps.missingCategoryType) add { fillMissingFields(it, logger, true) }
            }
            try {
                // Each fill reads the entry as the fills before it left it.
                var filled = false
                for (fill in fills) filled = fill(localDataSource.findAnime(anime.id) ?: anime) or filled
                if (filled) repaired++ else skipped++
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                failed++
                logger.warn("Repair failed for \"${anime.title}\"", e)
            }
            onProgress(index + 1, all.size)
        }
        logger.info("Repair done: scanned=${all.size} repaired=$repaired skipped=$skipped failed=$failed")
        return RepairAnimeDbResult(all.size, repaired, failed, skipped)
    }
}
