/*
 * Turns Open Library search and work lookups into typed results. Each builds a URL and a cache
 * policy, delegates the fetch to CachedHttp, and decodes the returned JSON with BookDecode. Both
 * lookups use a 30-day cache and a 7-day negative cache. Decode failures become non-retryable
 * errors, while Empty, Missing and fetch errors pass through. The cover finders build on
 * searchBooks and take the first result whose authors overlap the requested ones.
 */
package app.media2

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import books.BookDecode
import java.util.concurrent.CancellationException
import io.ktor.http.encodeURLParameter

/** Open Library search and work descriptions via the shared [CachedHttp] layer. */
internal class OpenLibraryProvider(
    private val http: CachedHttp,
    private val throttle: RateLimiter
) {
    /**
     * The encoded query and the limit are both in the cache key, so the same text with a different
     * limit is cached separately; a 404 yields Empty because missingIsUnavailable is false.
     */
    suspend fun searchBooks(query: String, limit: Int): ApiResult<List<BookWork>> {
        val q = query.encodeURLParameter()
        val url =
            "https://openlibrary.org/search.json?q=${q}&fields=${OpenLibraryFields}&limit=${limit}"
        val policy = CachePolicy(
            ttlMs = 2592000000L,
            negativeTtlMs = 604800000L,
            key = "openlibrary:q:q=${q}:${limit}"
        )
        val result = http.fetch(
            name = "Open Library",
            url = url,
            limiter = throttle,
            policy = policy,
            missingIsUnavailable = false
        )

        return when (result) {
            is ApiResponse<String> -> try {
                val docs = BookDecode.parseSearchDocs(result.data)

                // A successful response with no documents is reported as Empty, the same as a 404.
                if (docs.isEmpty()) Empty
                else ApiResponse(data = docs)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Exception) {
                // A body that fails to decode gives a non-retryable error, and that body stays in
                // the cache until its TTL ends.
                ErrorResult(error, retryable = false)
            }

            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    suspend fun getWork(workId: String): ApiResult<BookWorkDetails> {
        // Accepts bare ids and "/works/" paths alike: "OL1W" becomes "/works/OL1W" and the request
        // path "/works/OL1W.json". The cache key uses workId as given, so the two forms are cached
        // under different keys.
        val id = if (workId.startsWith("/works/")) workId else "/works/${workId}"
        val url = "https://openlibrary.org$id.json"
        val policy = CachePolicy(
            ttlMs = 2592000000L,
            negativeTtlMs = 604800000L,
            key = "openlibrary:work:${workId}"
        )
        // With missingIsUnavailable set, an unknown work comes back as Missing rather than Empty.
        val result = http.fetch(
            name = "Open Library",
            url = url,
            limiter = throttle,
            policy = policy,
            missingIsUnavailable = true
        )

        return when (result) {
            is ApiResponse<String> -> try {
                ApiResponse(BookDecode.parseWorkDescription(result.data))
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Exception) {
                ErrorResult(error, retryable = false)
            }

            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    /** The work cover of the first book found for [query] by one of [authors]. */
    suspend fun findEbook(query: String, authors: List<String>): String? =
        searchBooks(query, 5).getOrNull()
            ?.firstOrNull { it.coverId != null && authorsOverlap(authors, it.authors) }?.coverId?.let(::coverUrl)

    /** The cover of the edition that matched [query], of the first such book by one of [authors]. */
    suspend fun findAudiobook(query: String, authors: List<String>): String? =
        searchBooks(query, 5).getOrNull()
            ?.firstNotNullOfOrNull { book ->
                book.matchedEdition?.coverIds?.firstOrNull()?.takeIf { authorsOverlap(authors, book.authors) }
            }?.let(::coverUrl)

    /**
     * For example, coverUrl(123) gives the large "-L" JPEG for cover id 123.
     */
    companion object {
        /** The large cover image of an Open Library cover id. */
        fun coverUrl(coverId: Int): String = "https://covers.openlibrary.org/b/id/$coverId-L.jpg"

        // Sent as the fields parameter, so the search returns only these work fields and the
        // listed "editions." subfields.
        private const val OpenLibraryFields =
            "key,title,author_name,first_publish_year,edition_count,cover_i,subject,language," +
                "editions,editions.key,editions.title,editions.isbn,editions.language," +
                "editions.cover_i,editions.publisher,editions.publish_date"
    }
}
