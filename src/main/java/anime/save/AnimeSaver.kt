package anime.save

import app.anilist.ApiSearchResult
import app.anilist.Language
import app.anime.save.SaveAnimeUseCase
import app.data.ImageStorage
import app.flow.EpisodeSelection
import app.flow.ItemRepository
import app.helpers.GapUtils
import app.ids.IdGenerator
import kotlinx.coroutines.flow.first
import java.util.UUID

/**
 * Adds a search result to the collection: stores its cover locally, resolves
 * its MAL id where possible and saves it. Any failure is returned as a
 * failed [Result].
 */
class AnimeSaver(
    private val saveAnimeUseCase: SaveAnimeUseCase,
    private val imageStorage: ImageStorage,
    private val idGenerator: IdGenerator,
    private val genreRepository: EpisodeSelection,
    private val repository: ItemRepository,
) {
    suspend fun save(result: ApiSearchResult): Result<SaveResult> = runCatching {
        val key = toCollectionKey(result)
        val existing = if (key != null) {
            repository.getAllEntities().first().firstOrNull { GapUtils.isSameAnime(it, key) }
        } else {
            null
        }
        // Only results with a collection key can be matched; without one the duplicate check is
        // skipped and the result is always added.
        if (existing != null) {
            return@runCatching SaveResult.ALREADY_IN_COLLECTION
        }
        val id = UUID.randomUUID().toString()
        val imageUrl = result.posterUrl
        val imagePath = if (imageUrl == null) {
            null
        } else {
            // A failed image download is not fatal; the anime is saved without a local cover.
            imageStorage.saveImage(imageUrl, id).getOrNull()
        }
        val score = parseScore(result.rating)
        val genres = resolveGenres(result.genres, genreRepository)

        // A Shikimori entry without a MAL id is fetched again to find its MAL id.
        val shikimoriId = if (result.source.equals("Shikimori", ignoreCase = true) && result.malId == null) {
            result.externalId?.toIntOrNull()
        } else {
            null
        }
        val linkedMalId = if (shikimoriId != null) {
            // A failed detail lookup yields null and falls through to the source-id rule.
            repository.refreshEntry(shikimoriId, Language.EN).getOrNull()?.malId
        } else {
            null
        }

        // The source id only counts as a MAL id when it comes from MAL or Jikan.
        val malId = result.malId ?: linkedMalId ?: run {
            val parsed = result.externalId?.toIntOrNull()
            if (result.source.equals("MAL", ignoreCase = true) || result.source.equals("Jikan", ignoreCase = true)) {
                parsed
            } else {
                null
            }
        }

        // The current time in epoch milliseconds is stored with the saved anime.
        val anime = toAnime(id, result, malId, imagePath, genres, score, System.currentTimeMillis())
        saveAnimeUseCase.execute(anime)
        SaveResult.ADDED
    }
}
