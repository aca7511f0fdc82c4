package app.library

import app.audiobook.SearchRepository
import app.di.modules.CredentialCheckTask
import app.flow.TransformingFlow
import app.helpers.AppHelpers
import app.helpers.ButtonComposable
import app.releases.ReleaseCoroutine
import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.SourceAggregator
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import kotlinx.coroutines.coroutineScope

class AnalyticsTracker(
    val sources: List<BookSource>,
    val search: SourceAggregator,
    val repository: AudiobookRepository,
    val store: SearchRepository?
) {

    val item = TransformingFlow(
        source = repository.observeLibraryWorks(),
        owner = this,
        positionOrdinal = 5
    )

    suspend fun searchBooks(query: String): List<SourceBook> {
        val normalizedQuery = query.lowercase()
            .replace('\u0451', '\u0435')
            .replace(Regex("[^\\p{L}\\p{N}]+"), " ")
        val primary = coroutineScope(ReleaseCoroutine(normalizedQuery, query, this))
        val primary1 = primary.first
        val primary2 = primary.second
        val primary3 = primary.third
        val ranked = AppHelpers.rankBooksByQuery(query, primary1)
        // Books ranked against primary2 come before those ranked against the query, so in the
        // dedup below they win on equal keys.
        val merged = (
            if (primary2 != null) {
                AppHelpers.rankBooksByQuery(primary2, primary3)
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
                ButtonComposable.normalizeList(book.authors).sorted() + "|" +
                ButtonComposable.normalizeList(book.narrators).sorted()
            if (deduped.add(key)) {
                result.add(book)
            }
        }
        return result
    }

    companion object {
        fun normalizeTitle(title: String): String = ButtonComposable.normalizeForMatch(title)
    }

    /**
     * Returns false when no source has the ref's source name or the fetch does not succeed with
     * details.
     */
    suspend fun importMatch(candidate: SourceBook): Boolean {
        val source = sources.firstOrNull { it.name == candidate.ref.source } ?: return false
        val remote = (source.fetchBook(candidate.ref) as? FetchSuccess)
            ?.value
            as SourceBookDetails?
            ?: return false
        val imported = repository.withIoContext(
            executable = CredentialCheckTask(
                mapper = repository,
                value = remote,
                source = source,
                hint = null,
                pendingElement = 5
            )
        ) as Book
        // Runs only after the import returns, since it needs the imported book's workId.
        repository.withIoContext(
            WorkLookupLambda(
                repository = repository,
                workId = imported.workId,
                coverUrl = null,
                mode = 5
            )
        )
        return true
    }
}
