package app.seasons

import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.flow.ItemRepository
import app.library.model.Anime
import app.library.model.MediaType2
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.domain.seasons.SeasonInfo

/**
 * Resolves a title's season layout: the title itself as season 1, then each AniList sequel as the
 * next season (the episode checks of ItemRepository.fetchList), and keeps the result in [store].
 */
class BackgroundTaskScheduler(
    val itemRepository: ItemRepository,
    private val localDataSource: LocalDataSource,
    private val store: SeasonEpisodesStore,
) {

    /** Resolves and stores the season layout of the library title [animeId], if it is known. */
    suspend fun resolve(animeId: String) {
        val show = localDataSource.findAnime(animeId) ?: return
        resolve(show, false)?.let { store.save(it) }
    }

    /**
     * The season layout of [show]: the stored one while it is complete and [force] is not set,
     * otherwise a fresh one. Null for a title with neither an AniList nor a MAL id, which has no
     * sequel chain; the fresh entry is marked incomplete when a lookup failed part way. A releasing
     * season's episodes are those aired so far (AniList's next episode less one), its total the
     * planned count.
     */
    suspend fun resolve(show: Anime, force: Boolean): SeasonEpisodesEntry? {
        val stored = store.find(show.id)
        if (!force && stored != null && stored.complete && stored.seasons.isNotEmpty()) return stored
        if (show.mediaType != MediaType2.ANIME) return stored
        // A title linked by its MAL id only starts the chain from the AniList entry of that id.
        var details = when {
            show.anilistId != null -> itemRepository.fetchList(listOf(show.anilistId)).getOrNull()?.firstOrNull()
            show.malId != null -> itemRepository.saveList(listOf(show.malId)).getOrNull()?.firstOrNull()
            else -> return stored
        }
        val seasons = ArrayList<SeasonInfo>()
        val seen = HashSet<Int>()
        var complete = details != null
        while (details != null && seen.add(details.id)) {
            val number = seasons.size + 1
            seasons += SeasonInfo(
                seasonNumber = number,
                // The first season keeps the library's own count when AniList has none yet.
                episodes = details.latestAiredEpisode.takeIf { it > 0 } ?: if (number == 1) show.episodes else 0,
                totalEpisodes = details.episodes,
                ongoing = details.status == "RELEASING",
                anilistId = details.id,
                malId = details.idMal ?: if (number == 1) show.malId else null,
                source = "anilist",
                title = details.titleEnglish ?: details.titleRomaji,
                format = details.format,
            )
            val sequel = details.relations.firstOrNull { it.relation == "SEQUEL" }?.id ?: break
            details = itemRepository.fetchList(listOf(sequel)).getOrNull()?.firstOrNull()
            if (details == null) complete = false
        }
        if (seasons.isEmpty()) return stored
        return SeasonEpisodesEntry(show.id, seasons, complete, System.currentTimeMillis())
    }
}
