/*
 * Builds one shared watch-state view of the library by merging the store flows for library
 * entries, reading progress for their ids, airing progress per title, episode and season entries,
 * and cached manga chapters for bound titles. The shared state is collected in the app scope only
 * while it has subscribers, plus 5 seconds after the last one leaves, and stays null until every
 * source has emitted once. observeAnime narrows the same sources to a single title. mapSeasonInfo
 * serves both the whole-library path and the per-title path. hiddenIds works out which entries are
 * later seasons of other entries, and sync reloads three stores from storage.
 */
package app.library3

import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.draw.AppCoroutineScope
import app.library.model.AiringProgress
import app.library.model.MediaType2
import app.playback.sync.EpisodeProgressStore
import app.progress.ReadingProgressRepository
import app.seasons.effectiveSeasonInfo
import app.flow.ops.ChapterTranslationController
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.manga.data.CachedChapters
import com.example.myapplication.manga.data.MangaBinding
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

    /**
     * Null until all five combined sources have each produced a value; the upstream flows run only
     * while this has subscribers, plus 5 seconds after.
     */
    val state: StateFlow<WatchState?>

    init {
        // The same entries flow feeds both the reading-progress keys and the final combine;
        // transformLatest below cancels the previous progress subscription whenever the id list
        // changes, and a null progress map becomes empty.
        val entries = localDataSource.observe(null)
        // Reading progress is reloaded whenever the set of library keys changes
        val readingProgress = entries
            .map { list -> list.map { it.id } }
            .distinctUntilChanged()
            .transformLatest { keys -> emitAll(mangaReadingStore.observeProgress(keys)) }
            .map { progress -> progress.orEmpty() }
        // Keeps airing progress only for ids still in the library and only where season info
        // resolves, e.g. seasons cached for a and b with library {a} yield just a's
        // AiringProgress.
        val airing = combine(localDataSource.observeEntries(), seriesSeasonsStore.entriesFlow) { titles, seasons ->
            mapSeasonInfo(seasons).filterKeys { it in titles }
        }
        // Passes the raw episode map and the season map on as a pair, unfiltered, so WatchState
        // receives both whole maps.
        val episodes = combine(seasonEpisodesStore.entries, seriesSeasonsStore.entriesFlow) { episodeEntries, seasons ->
            episodeEntries to seasons
        }
        // Each new set of bindings cancels the previous chapter-cache observation and starts one
        // for the current bindings, keyed by anime id.
        val manga = mangaBindingStore.bindings
            .map { bindings -> bindings.values.toList() }
            .transformLatest { bindings -> emitAll(mangaChapterCacheStore.observe(bindings)) }
        // After all five sources have emitted once, any later emission from one of them produces a
        // fresh WatchState.
        state = combine(entries, readingProgress, airing, episodes, manga) { list, progress, airingByTitle, episodeState, mangaState ->
            WatchState(list, progress, airingByTitle, episodeState, mangaState)
        }.stateIn(
            appScope,
            SharingStarted.WhileSubscribed(5_000),
            null
        )
    }

    /**
     * Narrows each source to animeId: progress and episode entries are looked up by that id,
     * airing is null when the title is not in the library or its season info does not resolve, and
     * equal consecutive snapshots are dropped.
     */
    fun observeAnime(
        animeId: String,
        mangaTitles: Flow<Set<String>>,
        episodeFlow: Flow<Pair<String?, Any>>
    ): Flow<AnimeDetailSnapshot?> {
        // Pairing the two caller flows first keeps the outer combine at five inputs, the most its
        // typed overloads accept.
        return combine(
            combine(mangaTitles, episodeFlow) { titles, episodeState -> titles to episodeState },
            episodePlaybackStore.observeProgress(listOf(animeId)).map { progress -> progress[animeId] },
            combine(localDataSource.observeEntries(), seriesSeasonsStore.entriesFlow) { titles, seasons ->
                mapSeasonInfo(seasons)[animeId]?.takeIf { animeId in titles }
            },
            combine(seasonEpisodesStore.entries, seriesSeasonsStore.entriesFlow) { episodeEntries, seasons ->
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
    fun mapSeasonInfo(map: Map<String, SeasonEpisodesEntry>): Map<String, AiringProgress> =
        map.mapNotNull { (title, entry) ->
            entry.effectiveSeasonInfo()?.let { info ->
                title to AiringProgress(
                    animeId = title,
                    seasonNumber = info.seasonNumber,
                    airedEpisodes = info.episodes,
                    totalEpisodes = info.totalEpisodes,
                    updatedAt = entry.resolvedAt
                )
            }
        }.toMap()

    /**
     * Ids of library entries of [type] that stand as a later season in another entry's series
     * graph, so a franchise shows as the one card that holds its seasons.
     */
    fun hiddenIds(type: MediaType2): Flow<Set<String>> =
        combine(localDataSource.observe(null), seriesSeasonsStore.entriesFlow) { list, seasons ->
            val ofType = list.filter { it.mediaType == type }
            // Only seasons numbered above 1 in each entry's series graph count here; an entry with
            // no cached seasons contributes none, and its own first season is never treated as
            // hidden.
            val laterSeasons = ofType.flatMap { anime ->
                seasons[anime.id]?.seasons.orEmpty().filter { it.seasonNumber > 1 }
            }
            // Sets make the membership checks below cheap, and seasons without an id of a given
            // kind are skipped.
            val anilistIds = laterSeasons.mapNotNullTo(HashSet()) { it.anilistId }
            val malIds = laterSeasons.mapNotNullTo(HashSet()) { it.malId }
            // An entry is hidden when either of its ids matches a later season's id, e.g. entry X
            // lists season 2 with anilistId 42, so entry Y with anilistId 42 is hidden; null ids
            // never match.
            ofType.filter { anime ->
                (anime.anilistId != null && anime.anilistId in anilistIds) ||
                    (anime.malId != null && anime.malId in malIds)
            }.mapTo(HashSet()) { it.id }
        }.distinctUntilChanged()

    /** Reads the stored season, manga binding and chapter files again. */
    suspend fun sync() {
        // Each load is a suspend call, so the three finish one after another in this order.
        seasonEpisodesStore.load()
        mangaBindingStore.load()
        mangaChapterCacheStore.load()
    }

    private companion object
}

/** Ids of all library entries. */
private fun LocalDataSource.observeEntries(): Flow<Set<String>> =
    observe(null).map { list -> list.mapTo(HashSet()) { it.id } }.distinctUntilChanged()

/** The cached chapter lists of [bindings], keyed by anime id; bindings with nothing cached are left out. */
private fun MangaChapterCache.observe(bindings: List<MangaBinding>): Flow<Map<String, CachedChapters>> =
    chapters.map { cached ->
        bindings.mapNotNull { binding ->
            cached[MangaChapterCache.cacheKey(binding.sourceId, binding.mangaId)]?.let { binding.animeId to it }
        }.toMap()
    }.distinctUntilChanged()
