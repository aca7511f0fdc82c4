package app.anime.save

import app.data.LocalDataSource
import app.enrichment.EnrichmentScheduler
import app.library.model.Anime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores a new library entry one past the current order index, as [AnimeSaver] does for new
 * entries, and schedules enrichment maintenance for it.
 */
class SaveAnimeUseCase(
    private val localDataSource: LocalDataSource,
    private val enrichmentCoordinator: EnrichmentScheduler,
) {
    suspend fun execute(anime: Anime) {
        withContext(Dispatchers.IO) {
            localDataSource.insertAnime(anime.copy(orderIndex = localDataSource.nextOrderIndex() + 1))
        }
        enrichmentCoordinator.scheduleLiveMaintenance()
    }
}
