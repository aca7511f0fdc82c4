package app.detection

import app.anilist.Language
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import com.example.myapplication.data.models.AnimeUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import notifications.EpisodeNotifier

/**
 * The anime side of the update check: titles whose stored airing progress (kept fresh by the
 * season sync, SyncEpisodesUseCase) has gone past the episode count the library holds. The updates
 * a check finds are recorded in anime_update for the updates inbox and told by a notification.
 */
class DetectionSource(val localDataSource: LocalDataSource, private val notifier: EpisodeNotifier) {

    /** Ids of anime still airing: no known total yet, or fewer aired episodes than the total. */
    suspend fun fetchIds(): Set<String> {
        val progress = localDataSource.observeAiringProgress().first()
        return localDataSource.getAllAnime()
            .filter { anime -> anime.mediaType == MediaType2.ANIME }
            .filter { anime ->
                val airing = progress[anime.id] ?: return@filter false
                airing.totalEpisodes == null || airing.airedEpisodes < airing.totalEpisodes
            }
            .mapTo(HashSet()) { anime -> anime.id }
    }

    /** One update per anime of [ids] (all when null) with more aired episodes than the library holds. */
    suspend fun fetch(user: Language, ids: Set<String>?): List<AnimeUpdate> {
        val progress = localDataSource.observeAiringProgress().first()
        return localDataSource.getAllAnime()
            .filter { anime -> anime.mediaType == MediaType2.ANIME && (ids == null || anime.id in ids) }
            .mapNotNull { anime ->
                val aired = progress[anime.id]?.airedEpisodes ?: return@mapNotNull null
                if (aired > anime.episodes) AnimeUpdate(anime.id, titleIn(anime, user), anime.episodes, aired) else null
            }
    }

    /** Records [updates] (a dismissed count stays out) and tells those recorded in [user]'s language. */
    suspend fun record(updates: List<AnimeUpdate>, user: Language) = withContext(Dispatchers.IO) {
        val queries = localDataSource.database.getDatabase().animeQueries
        updates.forEach { update ->
            queries.insertUpdate(update.id, update.animeTitle, update.previousEpisode.toLong(), update.latestEpisode.toLong(), SOURCE)
        }
        // Only what was recorded is told: a dismissed count stays quiet.
        val recorded = queries.getAllUpdates().executeAsList().map { it.anime_id }.toSet()
        notifier.notify(updates.filter { it.id in recorded }, user)
    }

    companion object {
        private const val SOURCE = "library_refresh"

        /** The title in the interface language when the library has it, else the stored one. */
        fun titleIn(anime: Anime, user: Language): String = when (user) {
            Language.RU -> anime.titleRu ?: anime.title
            else -> anime.titleEn ?: anime.title
        }
    }
}
