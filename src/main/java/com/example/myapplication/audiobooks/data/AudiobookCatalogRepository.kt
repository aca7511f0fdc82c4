package com.example.myapplication.audiobooks.data

import app.data.JsonFileStore
import app.draw.AppCoroutineScope
import app.library.AudiobookRepository
import app.library.ContinueItem
import app.restriction.BookSource
import app.restriction.FetchSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** The shelves screen sees the catalogue through this name. */
typealias AudiobookCatalog = AudiobookCatalogRepository

/**
 * The audiobook catalogue of the shelves screen: one shelf per source (its first landing shelf,
 * under the source's id) and the "showcase_v3" shelf that mixes them. Fetched shelves are kept in
 * [store] (the "BooksCatalog" file), so the screen can show them before the sources answer again.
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

    /** The shelf kept from an earlier fetch, if any. */
    fun read(shelfId: String): CachedShelf? = store.get(shelfId)

    /**
     * Fetches the shelf [shelfId] (a source's id) from its source and keeps it. Null when no
     * source has that id, the source offers no shelf, or the fetch fails.
     */
    suspend fun fetchShelf(shelfId: String): CachedShelf? {
        val source = sources.firstOrNull { it.id == shelfId } ?: return null
        val landing = source.shelves.firstOrNull() ?: return null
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
        val shelves = sources.mapNotNull { fetchShelf(it.id) ?: read(it.id) }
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
