package app.dbresults

import app.data.LocalDataSource
import app.flow.ItemRepository
import app.library.model.Anime

/**
 * The database repair (job 45, run by RepairDbWorker): checks each stored entry's gaps
 * (AnimeMatcher.createStatus) and fills missing catalogue ids from a title search.
 */
class RepairUseCase(
    private val repository: ItemRepository,
    private val localDataSource: LocalDataSource,
) {
    fun fieldGapsFor(anime: Anime, now: Long): FieldGaps =
        AnimeMatcher.createStatus(anime, !anime.imageFileName.isNullOrBlank(), now)

    /** Searches the title, takes the best match and stores the ids the entry lacked; true when one was stored. */
    suspend fun fillMissingExternalIds(anime: Anime, logger: RepairLogger, flag: Boolean): Boolean {
        val results = repository.search(anime.title)
        val best = AnimeMatcher.pickBestMatch(anime.title, results, flag)
        if (best == null) {
            logger.info("No match for \"${anime.title}\" among ${results.size} results")
            return false
        }
        val ids = AnimeMatcher.mergeExternalIds(anime, listOf(best))
        if (ids.anilist == anime.anilistId && ids.mal == anime.malId && ids.shikimori == anime.shikimoriId) return false
        localDataSource.updateAnilistExternalIds(anime.id, ids.anilist, ids.mal, ids.shikimori)
        logger.info("Ids filled for \"${anime.title}\": anilist=${ids.anilist} mal=${ids.mal} shikimori=${ids.shikimori}")
        return true
    }

    /** One pass over the library; [onProgress] gets (processed, total) after each entry. */
    suspend fun repairAll(logger: RepairLogger, onProgress: (Int, Int) -> Unit): RepairAnimeDbResult {
        val all = localDataSource.getAllAnime()
        var repaired = 0
        var failed = 0
        var skipped = 0
        all.forEachIndexed { index, anime ->
            if (!fieldGapsFor(anime, System.currentTimeMillis()).missingAnimeExternalId) {
                skipped++
            } else {
                try {
                    if (fillMissingExternalIds(anime, logger, true)) repaired++ else skipped++
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    failed++
                    logger.warn("Repair failed for \"${anime.title}\"", e)
                }
            }
            onProgress(index + 1, all.size)
        }
        logger.info("Repair done: scanned=${all.size} repaired=$repaired skipped=$skipped failed=$failed")
        return RepairAnimeDbResult(all.size, repaired, failed, skipped)
    }
}
