/*
 * Sits between callers and two sources, a remote API client and a local data source, holding no
 * state beyond them. Most suspend methods hand their arguments straight to the API client, only
 * turning null lists into empty ones, while search joins three API results and drops any that
 * failed. Library methods work on the local source instead: a live list of every entry, a
 * favourite toggle that writes its result back, and a home-list flow that filters and then sorts
 * afresh whenever any of its input flows emits.
 */
package app.flow

import app.anilist.AniListApi
import app.anilist.ApiSearchResult
import app.anilist.ContentType
import app.anilist.DetailsLookupRequest
import app.anilist.Language
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.LibraryFilter
import app.library.model.MediaType2
import app.library.model.SortOption
import app.playback.sync.AnimeRatingStore
import app.sync.searchProducer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine

/**
 * Every method reads or writes through apiService or localDataSource; the class keeps no mutable
 * fields of its own.
 */
class ItemRepository(
    private val apiService: AniListApi,
    private val localDataSource: LocalDataSource,
    internal val settings: AnimeRatingStore?,
) {
    /**
     * These wrappers pass nullable arguments to the API client unchanged; only the list parameters
     * further down are rewritten.
     */
    suspend fun fetchPair(first: String?,
                          second: String?) = apiService.fetchPair(first, second)

    suspend fun loadRange(lo: Int?,
                          hi: Int?) = apiService.loadRange(lo, hi)

    suspend fun fetchByName(name: String?,
                            count: Int) = apiService.fetchByName(name, count)

    /**
     * A null list goes out as an empty list, so the API client never receives null here.
     */
    suspend fun fetchList(list: List<Any?>?) = apiService.fetchList(list.orEmpty())

    /**
     * Same null-to-empty rule as fetchList.
     */
    suspend fun saveList(list: List<Any?>?) = apiService.saveList(list.orEmpty())

    suspend fun saveItem(request: DetailsLookupRequest?) = apiService.saveItem(request)

    suspend fun loadAnswer(id: String?,
                           quality: String?,
                           type: ContentType?) = apiService.loadAnswer(id, type)

    suspend fun fetchByIndex(index: Int,
                             language: Language?) = apiService.fetchByIndex(index, language)

    suspend fun fetchCount(year: Int) = apiService.fetchCount(year)

    suspend fun fetchPage(mediaId: String?,
                          pageSize: Int) = apiService.fetchPage(mediaId, pageSize)

    suspend fun deleteById(id: Int) = apiService.deleteById(id)

    suspend fun loadFlag(page: Int) = apiService.loadFlag(page)

    /** Anime candidates for [query] from AniList, Shikimori and MyAnimeList (Jikan); a catalogue that fails adds none. */
    suspend fun search(query: String): List<ApiSearchResult> =
        listOf(apiService.setActive(query, null, true), apiService.updateEntry(SEARCH_LIMIT, query, null),
            apiService.lookupCode(query, SEARCH_LIMIT)).flatMap { it.getOrNull().orEmpty() }

    /** The AniList anime with this id as a candidate; null when there is none or the lookup fails. */
    suspend fun fetchById(id: Int): ApiSearchResult? = apiService.deleteById(id).getOrNull()

    suspend fun searchItems(query: String?,
                            count: Int) = apiService.searchItems(query, count)

    suspend fun updateEntry(id: Int,
                            status: String?,
                            language: Language?) = apiService.updateEntry(id, status, language)

    suspend fun removeByKey(key: String?,
                            count: Int) = apiService.removeByKey(key, count)

    suspend fun lookupCode(kind: String?,
                           perPage: Int) = apiService.lookupCode(kind, perPage)

    suspend fun patchEntry(id: Int,
                           status: String?,
                           language: Language?) = apiService.patchEntry(id, status, language)

    suspend fun setActive(key: String?, language: Language?, active: Boolean) =
        apiService.setActive(key, language, active)

    suspend fun replaceAll(query: String?, type: ContentType?, language: Language?) =
        apiService.replaceAll(query, type, language)

    /**
     * channelFlow is cold, so searchProducer starts again for each collector, and the flow
     * completes once the producer and its child coroutines finish.
     */
    fun observeQuery(query: String, type: ContentType?, language: Language): Flow<*> =
        channelFlow { searchProducer(this, query, type!!, language, apiService) }

    suspend fun refreshEntry(id: Int,
                             language: Language?) = apiService.refreshEntry(id, language)

    /** Every library entry, emitted again on each change. */
    fun getAllEntities(): Flow<List<Anime>> = localDataSource.observe(null)

    // Toggles the stored favourite flag and persists the updated entry.
    suspend fun findById(id: String): Anime? {
        // An unknown id returns null without writing anything.
        val anime = localDataSource.findAnime(id) ?: return null
        // The copy carries the flipped flag and is stored before being returned, so the caller
        // gets exactly what was persisted; calling twice on a false flag gives true, then false
        // again.
        return anime.copy(isFavorite = !anime.isFavorite).also {
            localDataSource.updateAnime(it)
        }
    }

    /**
     * The library entries of [type] as the home list shows them: those with the chosen tag (all
     * when blank) whose titles contain the query and that pass the filter, in the chosen order.
     * Films list under the series tab, the one home tab of the films-and-series type that the
     * schema's version 14 split into MOVIE and SERIES.
     */
    fun observeLibrary(
        type: MediaType2,
        sort: Flow<SortOption>,
        filter: Flow<LibraryFilter>,
        category: Flow<String>,
        query: Flow<String>,
        ascending: Flow<Boolean>,
    ): Flow<List<Anime>> {
        // Sort option and direction are paired first because combine has typed overloads for at
        // most five flows, and pairing keeps the next call within that limit.
        val order = combine(sort, ascending) { option, asc -> option to asc }
        // Nothing is emitted until all five flows have emitted once, and after that the whole
        // filter and sort runs again on each new value from any of them.
        return combine(localDataSource.observe(null), filter, category, query, order) { items, libraryFilter, tag, text, (option, asc) ->
            val f = libraryFilter.normalized()
            // Computed once per emission, so "  Blue Sky " becomes "blue sky" and matches a title
            // "BLUE SKY Two". Text that is blank after trimming turns the text filter off.
            val needle = text.trim().lowercase()
            // Null title fields are skipped by listOfNotNull. An empty status set or a null range
            // lets every entry through, but once yearRange is set, entries with no releaseYear are
            // left out. Asking for MOVIE gives only films, while SERIES gives series and films.
            val matching = items.filter { anime ->
                (anime.mediaType == type || type == MediaType2.SERIES && anime.mediaType == MediaType2.MOVIE) &&
                    (tag.isBlank() || tag in anime.tags) &&
                    (needle.isEmpty() || listOfNotNull(anime.title, anime.titleEn, anime.titleRu).any { it.lowercase().contains(needle) }) &&
                    (f.statuses.isEmpty() || anime.watchStatus in f.statuses) &&
                    (f.yearRange == null || anime.releaseYear?.let { it in f.yearRange } == true) &&
                    (f.ratingRange == null || anime.rating in f.ratingRange) &&
                    (f.episodesRange == null || anime.episodes in f.episodesRange)
            }
            // The when has no else, so it has to cover every SortOption, and adding a new option
            // stops this compiling until it gets a branch. Titles compare without case, so "alpha"
            // sorts before "Beta".
            val comparator: Comparator<Anime> = when (option) {
                SortOption.RATING -> compareBy { it.rating }
                SortOption.EPISODES -> compareBy { it.episodes }
                SortOption.TITLE -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.title }
            }
            // Descending reverses the comparator, not the sorted list, and the sort is stable, so
            // entries with equal keys keep their library order in both directions.
            matching.sortedWith(if (asc) comparator else comparator.reversed())
        }
    }

    private companion object {
        /** How many candidates each catalogue gives [search]. */
        const val SEARCH_LIMIT = 10
    }
}
