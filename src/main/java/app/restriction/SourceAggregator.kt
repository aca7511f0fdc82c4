package app.restriction

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import normalization.normalizeTitle
import normalization.normalizedNames

/**
 * Multi-source aggregator. Fans a query across all sources in parallel under a
 * per-source timeout and merges the results.
 */
class SourceAggregator(private val sources: List<BookSource>) {

    /**
     * Searches every source in parallel; a source that times out contributes no results.
     */
    suspend fun searchAll(query: String, timeoutMs: Long = 12_000L, limit: Int = 1): List<SourceBook> =
        runAllWithin(
            sources.map { source ->
                // As TimedFetchLambda's kind 1: limit is the number of pages asked in parallel, from page 0.
                suspend {
                    coroutineScope {
                        (0 until limit).map { page -> async { TimedSearchCoroutine(page, timeoutMs, query, source).search() } }
                            .awaitAll().flatten().distinctBy { it.ref }
                    }
                }
            },
            timeoutMs,
            4_000L,
        ).flatten()

    /** Priority of a source: its position in the list, or Int.MAX_VALUE when unknown. */
    fun indexOfSource(source: String): Int =
        sources.indexOfFirst { it.id == source }.let { if (it < 0) Int.MAX_VALUE else it }

    /** Cross-match this book across sources by normalized title and author overlap,
     *  excluding the book itself. */
    suspend fun findRelatedBooks(book: SourceBook): List<SourceBook> {
        // Narrators are normalized once here and reused for every candidate in the sort.
        val wantNarrators = normalizedNames(book.narrators)
        // Candidates are compared by ref, so the book itself is dropped even when another source
        // lists the same title.
        return matchByTitleAndAuthors(book.title, book.authors)
            .filter { it.ref != book.ref }
            .sortedWith(
                compareByDescending<SourceBook> { b -> wantNarrators.any { it in b.narrators } }  // this exact recording first
                    .thenBy { b -> indexOfSource(b.ref.source) }   // then by source priority
                    .thenByDescending { b -> b.rating ?: 0.0 }
            )
    }

    suspend fun matchByTitleAndAuthors(title: String, authors: List<String>): List<SourceBook> {
        val normalized = normalizeTitle(title)
        // A title that normalizes to nothing is searched as written.
        val query = if (normalized.isBlank()) title else normalized
        // Filtering uses the original title, not the query; isSameBook normalizes both sides, so
        // either form matches.
        return searchAll(query).filter { isSameBook(title, authors, it) }
    }

    /**
     * The cover of the first book the sources find for [query] whose title, normalized, is one of
     * [titleKeys] or which is the same book by [isSameBook]; null when none has a cover.
     */
    suspend fun findLink(query: String, authors: List<String>, titleKeys: Set<String>): String? =
        searchAll(query, limit = 5).firstOrNull { book ->
            book.coverUrl != null && (normalizeTitle(book.title) in titleKeys.map(::normalizeTitle) || isSameBook(query, authors, book))
        }?.coverUrl

    companion object {
        /** Same normalized title, and at least one shared author when both sides list authors. */
        fun isSameBook(title: String, authors: List<String>, other: SourceBook): Boolean {
            // A title mismatch rejects before any author work is done.
            if (normalizeTitle(other.title) != normalizeTitle(title)) return false
            val wanted = normalizedNames(authors)
            val theirs = normalizedNames(other.authors)
            // If either side lists no authors, the title alone decides; e.g. wanted [] matches any
            // author list.
            return wanted.isEmpty() || theirs.isEmpty() || wanted.any { it in theirs }
        }
    }

}
