package app.seasons

import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.empty.RelationType
import app.flow.ItemRepository
import app.library.model.Anime
import app.library.model.MediaType2
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.domain.seasons.SeasonInfo

/**
 * Resolves a title's season layout: the title itself as season 1, then each AniList sequel as the
 * next season, and keeps the result in [store].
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
     * otherwise a fresh one. Null for a title without an AniList id, which has no sequel chain;
     * the fresh entry is marked incomplete when a lookup failed part way.
     */
    suspend fun resolve(show: Anime, force: Boolean): SeasonEpisodesEntry? {
        val stored = store.find(show.id)
        if (!force && stored != null && stored.complete && stored.seasons.isNotEmpty()) return stored
        if (show.mediaType != MediaType2.ANIME) return stored
        val firstId = show.anilistId ?: return stored
        val seasons = ArrayList<SeasonInfo>()
        val seen = HashSet<Int>()
        var complete = true
        var currentId: Int? = firstId
        while (currentId != null && seen.add(currentId)) {
            val details = itemRepository.deleteById(currentId).getOrNull()
            if (details == null) {
                complete = false
                break
            }
            val number = seasons.size + 1
            seasons += SeasonInfo(
                seasonNumber = number,
                // The first season keeps the library's own count when AniList has none yet.
                episodes = details.episodes.takeIf { it > 0 } ?: if (number == 1) show.episodes else 0,
                totalEpisodes = details.totalEpisodes,
                ongoing = details.isOngoing == true,
                anilistId = currentId,
                malId = details.malId ?: if (number == 1) show.malId else null,
                source = "anilist",
                title = details.titleEn ?: details.title,
                format = details.format,
            )
            val links = itemRepository.fetchList(listOf(currentId)).getOrNull()
            if (links == null) {
                complete = false
                break
            }
            currentId = links.firstOrNull { it.id == currentId }
                ?.relations?.edges.orEmpty()
                .firstOrNull { it.relationType == RelationType.SEQUEL && it.node?.type == app.empty.MediaType2.ANIME }
                ?.node?.id
        }
        if (seasons.isEmpty()) return stored
        return SeasonEpisodesEntry(show.id, seasons, complete, System.currentTimeMillis())
    }
}
