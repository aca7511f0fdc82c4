/*
 * Builds an Anime from SaveAnimeParams and writes it through LocalDataSource, inserting it when
 * params.animeId is null and updating it otherwise. New entries get a generated id, the next order
 * slot and the current time as dateAdded, and trigger scheduleLiveMaintenance after the insert.
 * Existing entries keep the caller's orderIndex and dateAdded, and take watchStatus, and
 * releaseYear when none is given, from the stored record.
 */
package app.anime.save

import app.data.ImageStorage
import app.data.LocalDataSource
import app.enrichment.EnrichmentScheduler
import app.ids.IdGenerator
import app.library.model.Anime
import app.library.model.MediaType2
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AnimeSaver(
    val localDataSource: LocalDataSource,
    val imageStorage: ImageStorage,
    val idGenerator: IdGenerator,
    val enrichmentCoordinator: EnrichmentScheduler,
) {

    /**
     * Any exception thrown below, including a rethrown image failure, ends as a failed Result
     * instead of propagating.
     */
    suspend fun saveAnime(params: SaveAnimeParams): Result<Unit> = runCatching {
        val animeId = params.animeId ?: idGenerator.generateId()
        val isNewAnime = params.animeId == null
        // Falls back to the current file name when no image was stored.
        val finalImageFileName = if (params.imageUri != null) {
            // getOrThrow makes a failed image save abort before anything is written to the data
            // source, while a null success keeps the old file name.
            imageStorage.saveImage(params.imageUri, animeId).getOrThrow() ?: params.currentImageFileName
        } else {
            params.currentImageFileName
        }
        // If no stored record is found, watchStatus ends up null and releaseYear comes only from
        // params.
        val existingAnime = if (!isNewAnime) localDataSource.findAnime(animeId) else null
        val finalOrderIndex = if (isNewAnime) {
            // For example, nextOrderIndex() returning 5 places the new entry at 6.
            localDataSource.nextOrderIndex() + 1
        } else {
            params.orderIndex
        }
        val finalDateAdded = if (isNewAnime) System.currentTimeMillis() else params.dateAdded
        val animeTagsList = params.selectedTags.toImmutableList()

        val finalAnime = Anime(
            id = animeId, title = params.title, titleEn = params.titleEn, titleRu = params.titleRu,
            episodes = params.episodes, rating = params.rating, imageFileName = finalImageFileName,
            orderIndex = finalOrderIndex, dateAdded = finalDateAdded, isFavorite = params.isFavorite,
            tags = animeTagsList,
            categoryType = params.categoryType, comment = params.comment, anilistId = params.anilistId,
            malId = params.malId, shikimoriId = params.shikimoriId,
            anilistNotFoundAt = params.anilistNotFoundAt, malNotFoundAt = params.malNotFoundAt, shikimoriNotFoundAt = params.shikimoriNotFoundAt,
            mediaType = params.mediaType ?: MediaType2.parse(params.categoryType) ?: MediaType2.ANIME,
            tmdbId = params.tmdbId, kinopoiskId = params.kinopoiskId,
            tmdbNotFoundAt = params.tmdbNotFoundAt, kinopoiskNotFoundAt = params.kinopoiskNotFoundAt,
            watchStatus = existingAnime?.watchStatus,
            releaseYear = params.releaseYear ?: existingAnime?.releaseYear,
        )
        if (isNewAnime) {
            withContext(Dispatchers.IO) {
                localDataSource.insertAnime(finalAnime)
            }
            // Runs only after the insert returned, and updates never schedule it.
            enrichmentCoordinator.scheduleLiveMaintenance()
        } else {
            localDataSource.updateAnime(finalAnime)
        }
    }
}
