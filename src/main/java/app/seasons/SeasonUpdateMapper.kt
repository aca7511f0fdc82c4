/*
 * Turns a batch of anime updates into a map from anime id to a label built from each anime's
 * resolved season and episode and from its aired and total counts.
 */
package app.seasons

import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.helpers.EpisodeIndexHelper
import com.example.myapplication.data.models.AnimeUpdate

class SeasonUpdateMapper(
    private val seasonEpisodesStore: SeasonEpisodesStore,
    private val seriesSeasonsStore: SeriesSeasonsCache,
    private val localDataSource: LocalDataSource
) {

    suspend fun buildUpdateMap(updates: ArrayList<AnimeUpdate>): Map<String, String> {
        if (updates.isEmpty()) return emptyMap()
        // An empty batch returns before this point, so the stores are flushed only when there is
        // work. Both are flushed before any lookup below.
        seasonEpisodesStore.flush()
        seriesSeasonsStore.flush()
        // If reading airing progress fails, the code uses an empty map and the batch still runs.
        val airingMap = runCatching { localDataSource.airingProgress() }
            .getOrDefault(emptyMap())
        return updates.mapNotNull { update ->
            val id = update.animeId
            // The series cache is used first, and the per-season store is asked only when the
            // cache has no entry. Updates whose season and episode cannot be resolved are left
            // out, and for a repeated id toMap keeps the last label.
            val seasons = seriesSeasonsStore.getSeasons(id) ?: seasonEpisodesStore.loadEntry(id)
            val se = EpisodeIndexHelper.resolveSeasonEpisode(seasons, airingMap[id]) ?: return@mapNotNull null
            id to EpisodeIndexHelper.buildLabel(update.aired, update.total, se)
        }.toMap()
    }
}
