package app.library

import app.audiobook.SearchRepository

import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.SourceAggregator
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import normalization.normalizedNames
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AnalyticsTracker internal constructor(
    val sources: List<BookSource>,
    val search: SourceAggregator,
    val repository: AudiobookRepository,
    internal val store: SearchRepository?
) {

    /** Normalized titles of the books in the library, for marking search results already added. */
    val item: Flow<Set<String>> = repository.observeLibraryWorks().map { works -> works.map { normalizeTitle(it.title) }.toSet() }

    suspend fun searchBooks(query: String): List<SourceBook> {
        val normalizedQuery = query.lowercase()
            .replace('\u0451', '\u0435')
            .replace(Regex("[^\\p{L}\\p{N}]+"), " ")
        val primary = primarySearch(normalizedQuery, query)
        val primary1 = primary.first
        val primary2 = primary.second
        val primary3 = primary.third
        val ranked = BookRanking.rankBooksByQuery(query, primary1)
        // Books ranked against primary2 come before those ranked against the query, so in the
        // dedup below they win on equal keys.
        val merged = (
            if (primary2 != null) {
                BookRanking.rankBooksByQuery(primary2, primary3)
            } else {
                emptyList()
            }
        ) + ranked
        // Keeps the first book per normalized title, authors and narrators.
        val deduped = HashSet<String>()
        val result = ArrayList<SourceBook>()
        for (book in merged) {
            // Author and narrator lists are sorted, so the same people in another order give the
            // same key.
            val key = normalizeTitle(book.title) + "|" +
                normalizedNames(book.authors).sorted() + "|" +
                normalizedNames(book.narrators).sorted()
            if (deduped.add(key)) {
                result.add(book)
            }
        }
        return result
    }

    /**
     * The query's own search and, when the query is not English, the search under its official
     * English title: (books for the query, the English title or null, books for that title).
     */
    private suspend fun primarySearch(normalizedQuery: String, query: String): Triple<List<SourceBook>, String?, List<SourceBook>> = coroutineScope {
        val direct = async { search.searchAll(query, limit = 3) }
        val english = runCatching { store?.resolveTitle(query, emptyList()) }.getOrNull().orEmpty()
            .firstOrNull { it.lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim() != normalizedQuery.trim() }
        val translated = english?.let { title -> runCatching { search.searchAll(title, limit = 3) }.getOrNull() }.orEmpty()
        Triple(direct.await(), english, translated)
    }

    companion object {
        fun normalizeTitle(title: String): String = normalization.normalizeTitle(title)
    }

    /**
     * Returns false when no source has the ref's source id (the refs carry the id) or the fetch does not succeed with
     * details.
     */
    suspend fun importMatch(candidate: SourceBook): Boolean {
        val source = sources.firstOrNull { it.id == candidate.ref.source } ?: return false
        val remote = (source.fetchBook(candidate.ref) as? FetchSuccess)
            ?.value
            as SourceBookDetails?
            ?: return false
        val imported = repository.persistScrapedBook(remote, source)
        // Runs only after the import returns, since it needs the imported book's workId.
        repository.setInLibrary(imported.workId, true)
        return true
    }
}
