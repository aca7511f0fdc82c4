package app.detection

import app.data.LocalDataSource
import app.data.SeriesSeasonsCache
import app.library.model.MediaType2
import app.seasons.effectiveSeasonInfo
import com.example.myapplication.data.models.AnimeUpdate

/**
 * The series side of the update check: series whose cached season layout (SeriesSeasonsCache)
 * holds more episodes of the current season than the library entry counts.
 */
class SeasonUpdateChecker(
    private val seriesSeasonsStore: SeriesSeasonsCache,
    private val localDataSource: LocalDataSource,
) {
    /** One update per series of [ids] (all when null) whose current season has grown. */
    suspend fun checkUpdates(ids: Set<String>?): List<AnimeUpdate> =
        localDataSource.getAllAnime()
            .filter { anime -> anime.mediaType == MediaType2.SERIES && (ids == null || anime.id in ids) }
            .mapNotNull { anime ->
                val info = seriesSeasonsStore.getSeasons(anime.id)?.effectiveSeasonInfo() ?: return@mapNotNull null
                if (info.episodes > anime.episodes) AnimeUpdate(anime.id, anime.title, anime.episodes, info.episodes) else null
            }
}
