/*
 * Looks up web links for a book from its title and authors, and picks one Open Library cover link
 * as the book's identifier. lookupUrls starts several source queries under a supervisor scope,
 * awaits each under its own time limit, and keeps the distinct http(s) results. resolveIdentifier
 * gathers cover links for books by the first author, under up to two name spellings, and lets the
 * title resolver choose one. Both public lookups share state through two in-memory maps keyed by
 * cacheKey(title): recent URL batches and recent failures.
 */
package app.audiobook

import app.helpers.cacheKey
import app.helpers.containsCyrillic
import app.helpers.toTokenSet
import app.anilist.ApiResponse
import app.library.CacheKeys.normalizeText
import app.restriction.SourceAggregator
import app.media2.BookApi
import app.media2.ITunesSearch
import app.media2.OpenLibraryProvider
import app.wikidata.WikidataClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

class BookSearchRepository internal constructor(
    private val search: SourceAggregator,
    internal val openLibrary: OpenLibraryProvider,
    private val googleBooks: BookApi,
    private val itunes: ITunesSearch,
    internal val alternatives: SearchRepository,
    val client: OkHttpClient,
    private val wikidata: WikidataClient,
    private val identity: LlmTitleResolver
) {
    private companion object {
        /**
         * Six hours, that is 21,600,000 ms, during which a failed identifier lookup for a title is
         * not retried.
         */
        private const val FAILURE_TTL_MS = 6L * 60L * 60L * 1000L
        /**
         * Fifteen minutes, that is 900,000 ms, during which a stored URL batch is returned as is.
         */
        private const val URL_TTL_MS = 15L * 60L * 1000L
        /**
         * Applied separately to each awaited source, not to the whole lookup.
         */
        private const val SOURCE_TIMEOUT_MS = 8_000L

        // Lowercases, folds "ё" into "е", drops bracketed parts and anything after ':' and collapses punctuation.
        fun String.normalizedQueryKey(): String =
            lowercase().replace('\u0451', '\u0435')
                .replace("""\([^)]*\)|\[[^\]]*\]""".toRegex(), " ")
                .substringBefore(':')
                .replace("[^\\p{L}\\p{N}]+".toRegex(), " ")
                .trim()
    }

    private data class UrlBatch(
        val timestamp: Long,
        val urls: List<String>
    )

    /**
     * Holds the time of the last failed resolveIdentifier call per title key. The shown code never
     * removes entries; old ones are only ignored once their age reaches FAILURE_TTL_MS.
     */
    private val failureCache = ConcurrentHashMap<String, Long>()
    /**
     * Keyed by title alone, so calls with the same title but different authors share one cached
     * batch.
     */
    private val urlCache = ConcurrentHashMap<String, UrlBatch>()

    private suspend fun selectCandidate(
        title: String,
        authors: List<String>,
        candidates: List<SourceLink>
    ): SourceLink? {
        /**
         * Null titles are passed as empty strings so positions still line up with candidates. A
         * null index, or one out of range, gives null.
         */
        val index = identity.pickCandidate(title, authors, ArrayList(candidates.map { candidate -> candidate.title.orEmpty() }))
        return index?.let { candidates.getOrNull(it) }
    }

    // Token sets written in different scripts cannot be compared, so they are not ruled out.
    private fun hasCompatibleScripts(left: List<String>, right: List<String>): Boolean {
        val leftTokens = left.toTokenSet()
        val rightTokens = right.toTokenSet()
        if (leftTokens.isEmpty() || rightTokens.isEmpty()) return true
        // With no shared token, the sets pass only when exactly one side is all Cyrillic. For
        // example, ["Толстой"] against ["Tolstoy"] gives true != false, so true, while ["Tolstoy"]
        // against ["Dickens"] gives false.
        if (leftTokens.any { token -> token in rightTokens }) return true
        val leftCyrillic = leftTokens.all { token -> token.containsCyrillic() }
        val rightCyrillic = rightTokens.all { token -> token.containsCyrillic() }
        return leftCyrillic != rightCyrillic
    }

    private suspend fun findRelatedTitles(title: String, authors: List<String>): List<SourceLink> {
        val author = authors.firstOrNull()?.trim()
        if (author.isNullOrEmpty()) return emptyList()
        // A Cyrillic author name is searched under English author names from the resolver,
        // followed by Wikidata results. Duplicates are dropped case-insensitively, keeping the
        // first spelling.
        val names = if (author.containsCyrillic()) {
            val wikidataResult = wikidata.searchItems(author, "ru")
            val wikidataNames = if (wikidataResult is ApiResponse) wikidataResult.data else null
            (identity.resolveEnglishTitle(title, authors)?.englishAuthors.orEmpty() + wikidataNames.orEmpty())
                .distinctBy { name -> name.lowercase() }
        } else {
            listOf(author)
        }
        val links = ArrayList<SourceLink>()
        // At most two names are searched, with 12 Open Library results each.
        for (name in names.take(2)) {
            val nameTokens = listOf(name).toTokenSet()
            val booksResult = openLibrary.searchBooks(name, 12)
            val books = if (booksResult is ApiResponse) booksResult.data else null
            // Keeps books whose author tokens share a token with the searched name. A book uses
            // the first cover of its matched edition, else its own cover, and books with neither
            // are dropped.
            val edition = books.orEmpty().filter { book ->
                book.authors.toTokenSet().any { token -> token in nameTokens }
            }.mapNotNull { book ->
                (book.matchedEdition?.coverIds?.firstOrNull() ?: book.coverId)?.let { coverId ->
                    SourceLink(
                        title = book.title,
                        author = book.authors.firstOrNull(),
                        url = OpenLibraryProvider.coverUrl(coverId)
                    )
                }
            }
            links.addAll(edition)
        }
        // The same cover can turn up under both names, so links are deduplicated by URL, keeping
        // the first.
        return links.distinctBy { link -> link.url }
    }

    private fun CoroutineScope.launchSearchJobs(
        query: String,
        authors: List<String>
    ): List<Deferred<String?>> {
        // Holds at most one key, and none if it normalizes to blank. For example, "Война и мир
        // (Том 1): роман" becomes "война и мир".
        val queryTokenValues = setOf(query.normalizedQueryKey())
            .filter(String::isNotBlank)
            .toHashSet()
        // The order matters: lookupUrls awaits in this order, which also orders the returned URLs.
        return listOf(
            async { googleBooks.findAudiobook(query, authors) },
            async { search.findLink(query, authors, queryTokenValues) },
            async { openLibrary.findEbook(query, authors) },
            async(start = CoroutineStart.LAZY) { itunes.findAudiobook(query, authors) },
            async(start = CoroutineStart.LAZY) { openLibrary.findAudiobook(query, authors) }
        )
    }

    /**
     * For example, ("Dune", "Frank Herbert") gives "Dune — Frank Herbert", while a blank or null
     * second part gives just "Dune".
     */
    private fun joinWithDash(first: String, second: String?): String = listOfNotNull(
        first.takeIf(String::isNotBlank),
        second?.takeIf(String::isNotBlank)
    ).joinToString(" — ")

    internal suspend fun collectSearchTokens(
        title: String,
        authors: List<String>
    ): List<String> {
        // Without a resolved English title there are no tokens to build.
        val resolved = identity.resolveEnglishTitle(title, authors) ?: return emptyList()
        val titleCandidate = resolved.englishTitle ?: return emptyList()
        val languageSafeVariants = alternatives.resolveTitle(title, authors)
            .map { value -> value.normalizedQueryKey() }
            .toSet()
        val titleKeys = listOf(normalizeText(titleCandidate), normalizeText(title))
            .filter { value -> value.isNotBlank() }
            .toSet()
        return coroutineScope {
            // Falls back to the given authors when the resolver found no English names.
            val authorNames = resolved.englishAuthors.ifEmpty { authors }
            // Returns at most two strings, the English title and the original title, each kept
            // only if its normalized key matches an alternative title or a normalized title key.
            listOf(titleCandidate, title)
                .filter { variant -> matchesKey(languageSafeVariants, variant) || matchesKey(titleKeys, variant) }
                .map { variant -> joinWithDash(variant, authorNames.firstOrNull()) }
        }
    }

    // Runs a source lookup with a time limit; failures and timeouts yield an empty list.
    internal suspend fun <T> runWithTimeout(block: suspend () -> List<T>?): List<T> =
        try {
            // Both a timeout and a null result from the block yield an empty list.
            withTimeoutOrNull(SOURCE_TIMEOUT_MS) { block() } ?: emptyList()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller is not swallowed as a source failure.
            throw e
        } catch (e: Exception) {
            emptyList()
        }

    private fun matchesKey(keys: Set<String>, value: String): Boolean =
        value.normalizedQueryKey() in keys

    suspend fun lookupUrls(
        title: String,
        authors: List<String>
    ): List<String> {
        // Fresh cached URLs skip all source calls.
        val key = cacheKey(title)
        val cached = urlCache[key]
        if (cached != null && System.currentTimeMillis() - cached.timestamp < URL_TTL_MS) {
            return cached.urls
        }
        return supervisorScope {
            // The first three jobs start at once. The two LAZY jobs start only when awaited in
            // this list order, so they run one after the other once the earlier awaits finish.
            // supervisorScope returns only after every started child completes. Each await has its
            // own 8 s limit, a timed-out job is cancelled, and a failed or timed-out source adds nothing.
            launchSearchJobs(title, authors)
                .flatMap { job -> runWithTimeout { listOfNotNull(job.await()) }.also { job.cancel() } }
        }.filter { url -> url.startsWith("http://") || url.startsWith("https://") }
            .distinct()
            .also { urls ->
                if (urls.isNotEmpty()) {
                    // Only non-empty results are stored, so a lookup that found nothing is tried
                    // again on the next call.
                    urlCache[key] = UrlBatch(System.currentTimeMillis(), urls)
                }
            }
    }

    suspend fun resolveIdentifier(title: String, authors: List<String>): String? {
        val key = cacheKey(title)
        val failureAt = failureCache[key]
        // A failure recorded for this title within the last six hours returns null at once,
        // without any network calls.
        if (failureAt != null && System.currentTimeMillis() - failureAt < FAILURE_TTL_MS) {
            return null
        }
        val result = coroutineScope {
            selectCandidate(title, authors, findRelatedTitles(title, authors))?.url
        }
        // Only misses are recorded; a successful result is not cached and is computed again on
        // each call.
        if (result == null) {
            failureCache[key] = System.currentTimeMillis()
        }
        return result
    }
}
