package com.example.myapplication.audiobooks.data

import app.data.JsonFileStore
import app.draw.AppCoroutineScope
import app.library.AudiobookRepository
import app.library.ContinueItem
import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.SourceShelf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** The shelves screen sees the catalogue through this name. */
typealias AudiobookCatalog = AudiobookCatalogRepository

/**
 * The audiobook catalogue of the shelves screen: every shelf of every source (its landing shelves
 * and genres, under "<source id>/<shelf id>") and the "showcase_v3" shelf that mixes the sources'
 * first shelves. Fetched shelves are kept in [store] (the "BooksCatalog" file), so the screen can
 * show them before the sources answer again.
 */
class AudiobookCatalogRepository(
    val sources: List<BookSource>,
    private val store: JsonFileStore<CachedShelf>,
    repository: AudiobookRepository,
    // Cache writes run on the app's scope, so leaving the screen does not cut them short.
    private val appScope: AppCoroutineScope,
) {
    /** The narrations listened to last, newest first. */
    val recentBooks: Flow<List<ContinueItem>> = repository.observeRecent(RECENT_LIMIT)

    /** Wall-clock time that stamps fetched shelves. */
    fun clock(): Long = System.currentTimeMillis()

    /** The sources' shelves, in the sources' order. */
    val shelfIds: List<String> get() = sources.flatMap { source -> source.shelves.map { "${source.id}/${it.id}" } }

    /** The source's shelf that [shelfId] names (its title and subtitle), if any. */
    fun shelfOf(shelfId: String): SourceShelf? =
        sources.firstNotNullOfOrNull { source -> source.shelves.firstOrNull { "${source.id}/${it.id}" == shelfId } }

    /** The shelf kept from an earlier fetch, if any. */
    fun read(shelfId: String): CachedShelf? = store.get(shelfId)

    /**
     * Fetches the shelf [shelfId] ("<source id>/<shelf id>") from its source and keeps it. Null
     * when no source has that shelf, or the fetch fails.
     */
    suspend fun fetchShelf(shelfId: String): CachedShelf? {
        val source = sources.firstOrNull { shelfId.startsWith(it.id + "/") } ?: return null
        val landing = source.shelves.firstOrNull { "${source.id}/${it.id}" == shelfId } ?: return null
        val books = (source.fetchShelves(landing.id) as? FetchSuccess)?.value ?: return null
        val shelf = CachedShelf(shelfId, landing.title, books.map(CachedBook::from), clock())
        save(shelf)
        return shelf
    }

    /**
     * The showcase: the sources' shelves taken in turn, one book of each at a time, without a
     * book twice and at most [SHOWCASE_SIZE] books. Null when no source gave a shelf.
     */
    suspend fun loadShowcase(): CachedShelf? {
        val firstShelves = sources.mapNotNull { source -> source.shelves.firstOrNull()?.let { "${source.id}/${it.id}" } }
        val shelves = firstShelves.mapNotNull { fetchShelf(it) ?: read(it) }
        if (shelves.isEmpty()) return null
        val picked = LinkedHashMap<String, CachedBook>()
        val longest = shelves.maxOf { it.books.size }
        for (index in 0 until longest) {
            for (shelf in shelves) {
                val book = shelf.books.getOrNull(index) ?: continue
                if (picked.size < SHOWCASE_SIZE) picked.putIfAbsent("${book.source}:${book.bookId}", book)
            }
        }
        val showcase = CachedShelf(SHOWCASE_ID, "", picked.values.toList(), clock())
        save(showcase)
        return showcase
    }

    private fun save(shelf: CachedShelf) {
        appScope.launch { store.update { it + (shelf.id to shelf) } }
    }

    companion object {
        const val SHOWCASE_ID = "showcase_v3"
        const val SHOWCASE_SIZE = 20
        const val RECENT_LIMIT = 10L
    }
}
