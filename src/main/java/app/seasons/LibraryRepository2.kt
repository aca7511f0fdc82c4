package app.seasons

import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.library.model.Anime
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.domain.seasons.SeasonInfo

/** Discovers which seasons a title has, through the season resolver and the season store. */
class LibraryRepository2(
    private val localDataSource: LocalDataSource,
    private val store: SeasonEpisodesStore,
    private val resolver: BackgroundTaskScheduler,
) {

    /**
     * The seasons of [anime]: the stored complete layout, resolved (and stored) first when none is kept. A title the
     * resolver knows no seasons of (a film or series, or an anime without an AniList id) is one local season of its own
     * episodes, at least one, as the episode menu's season loader falls back to; it is stored as incomplete, so a
     * later resolve (once an AniList id is known) replaces it.
     */
    suspend fun discover(anime: Anime): List<SeasonInfo> {
        val entry = store.loadEntry(anime.id)?.takeIf { it.seasons.isNotEmpty() && it.complete }
            ?: resolver.resolve(anime, false)?.takeIf { it.seasons.isNotEmpty() }?.also { store.save(it) }
            ?: SeasonEpisodesEntry(
                anime.id,
                listOf(SeasonInfo(1, anime.episodes.coerceAtLeast(1), anilistId = anime.anilistId, malId = anime.malId, source = "local", title = anime.title)),
                false,
                System.currentTimeMillis(),
            ).also { store.save(it) }
        return entry.seasons
    }

    /**
     * Asks again which seasons the title [animeId] holds ([force] skips a complete stored layout)
     * and stores the answer: [UpdatedSeasons] when seasons or episodes were added, otherwise
     * [RefreshedSeasons] with the number of seasons that went away. Null when the title or its
     * layout is unknown.
     */
    suspend fun discover(animeId: String, force: Boolean): SeasonsSyncResult? {
        val before = store.loadEntry(animeId)?.seasons.orEmpty()
        val show = localDataSource.findAnime(animeId) ?: return null
        val fresh = resolver.resolve(show, force) ?: return null
        store.save(fresh)
        val after = fresh.seasons
        val addedSeasons = after.count { season -> before.none { it.seasonNumber == season.seasonNumber } }
        val addedEpisodes = (after.sumOf { it.episodes } - before.sumOf { it.episodes }).coerceAtLeast(0)
        return if (addedSeasons > 0 || addedEpisodes > 0) {
            UpdatedSeasons(after, addedSeasons, addedEpisodes)
        } else {
            RefreshedSeasons(after, before.count { season -> after.none { it.seasonNumber == season.seasonNumber } })
        }
    }
}
