package app.library3

import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.draw.AppCoroutineScope
import app.helpers.EpisodeIndexHelper
import app.library.model.AiringProgress
import app.playback.sync.EpisodeProgressStore
import app.progress.ReadingProgressRepository
import app.flow.ops.ChapterTranslationController
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
class WatchStateRepository(
    private val localDataSource: LocalDataSource,
    val episodePlaybackStore: EpisodeProgressStore,
    val seasonEpisodesStore: SeasonEpisodesStore,
    val seriesSeasonsStore: SeriesSeasonsCache,
    val mangaBindingStore: MangaBindingStore,
    val mangaChapterCacheStore: MangaChapterCache,
    val mangaReadingStore: ReadingProgressRepository,
    val chapterTranslationController: ChapterTranslationController,
    appScope: AppCoroutineScope
) {

    val state: StateFlow<WatchState?>

    init {
        val entries = localDataSource.observeFiltered(null)
        // Reading progress is reloaded whenever the set of library keys changes
        val readingProgress = entries
            .map { list -> list.map { it.key } }
            .distinctUntilChanged()
            .transformLatest { keys -> emitAll(mangaReadingStore.observe(keys)) }
            .map { progress -> progress.orEmpty() }
        // Airing info is kept only for titles still present in local entries, so seasons cached
        // for removed titles are dropped.
        val airing = combine(localDataSource.observeEntries(), seriesSeasonsStore.seasons) { titles, seasons ->
            mapSeasonInfo(seasons).filterKeys { it in titles }
        }
        val episodes = combine(seasonEpisodesStore.entries, seriesSeasonsStore.seasons) { episodeEntries, seasons ->
            episodeEntries to seasons
        }
        val manga = mangaBindingStore.bindings
            .map { bindings -> bindings.values.toList() }
            .transformLatest { bindings -> emitAll(mangaChapterCacheStore.observe(bindings)) }
        // The combined state emits only after all five sources have emitted once; until then, and
        // before the first subscriber, the value is null. Upstream work stops 5 seconds after the
        // last subscriber leaves, so a brief gap such as a configuration change keeps it running.
        state = combine(entries, readingProgress, airing, episodes, manga) { list, progress, airingByTitle, episodeState, mangaState ->
            WatchState(list, progress, airingByTitle, episodeState, mangaState)
        }.stateIn(
            appScope,
            SharingStarted.WhileSubscribed(5_000),
            null
        )
    }

    fun observeAnime(
        animeId: String,
        mangaTitles: Flow<Set<String>>,
        episodeFlow: Flow<Pair<String?, Any>>
    ): Flow<AnimeDetailSnapshot?> {
        return combine(
            combine(mangaTitles, episodeFlow) { titles, episodeState -> titles to episodeState },
            episodePlaybackStore.observeProgress(listOf(animeId)).map { progress -> progress[animeId] },
            combine(localDataSource.observeEntries(), seriesSeasonsStore.seasons) { titles, seasons ->
                mapSeasonInfo(seasons)[animeId]?.takeIf { animeId in titles }
            },
            combine(seasonEpisodesStore.entries, seriesSeasonsStore.seasons) { episodeEntries, seasons ->
                episodeEntries[animeId] to seasons[animeId]
            },
            mangaBindingStore.bindings
                .map { bindings -> listOfNotNull(bindings[animeId]) }
                .transformLatest { bindings -> emitAll(mangaChapterCacheStore.observe(bindings)) }
        ) { selection, progress, airingProgress, episodeState, mangaState ->
            AnimeDetailSnapshot(animeId, selection, progress, airingProgress, episodeState, mangaState)
        }.distinctUntilChanged()
    }

    // Entries without resolvable season info are left out
    private fun mapSeasonInfo(map: Map<String, SeasonEpisodesEntry>): Map<String, AiringProgress> =
        map.mapNotNull { (title, entry) ->
            EpisodeIndexHelper.seasonInfoOf(entry)?.let { info ->
                title to AiringProgress(
                    title = title,
                    seasonNumber = info.seasonNumber,
                    lastEpisodeNumber = info.episodes,
                    totalEpisodes = info.totalEpisodes,
                    lastFetchedAt = entry.resolvedAt
                )
            }
        }.toMap()

    private companion object
}
