package app.media2

import java.util.concurrent.CancellationException
import net.FetchEmpty
import net.FetchError
import net.FetchResult
import net.FetchSuccess
import net.FetchThrottled
import net.ResponseCache
import parse.BookMapper
import util.encodeUrl

/**
 * Google Books volume lookups by ISBN and by title.
 */
class BookApi(
    private val http: CachedHttp,
    private val bookCache: ResponseCache?,
    private val identity: ClientIdentity
) {
    /**
     * Yields an empty string, so requests carry no key parameter and no identity headers.
     */
    private val apiKeyProvider: () -> String = { "" }

    /** Looks a book up by ISBN. [FetchEmpty] when the catalog has no such volume. */
    suspend fun lookupIsbn(isbn: String): FetchResult<Book> {
        // A blank key counts as absent, so an empty "&key=" is never appended.
        val key = apiKeyProvider().takeIf { it.isNotBlank() }
        val keyParam = key?.let { "&key=$it" } ?: ""
        val url = "https://www.googleapis.com/books/v1/volumes?q=isbn:${isbn.encodeUrl()}$keyParam"
        // The TTL of 30 days is 30 × 86,400,000 = 2,592,000,000 ms. The cache key holds the raw
        // ISBN, not the URL-encoded one.
        val result = http.fetch("Google Books", url, bookCache,
            policy = CachePolicy(ttlMillis = 30 * 24 * 60 * 60 * 1000L,
                        staleIfErrorMillis = 7 * 24 * 60 * 60 * 1000L,
                        keyHint = "googlebooks:isbn:$isbn"),
            // identifying headers are only sent along with an API key
            headers = { if (keyParam.isEmpty()) emptyMap() else identity.headers() }
        )
        return when (result) {
            is FetchSuccess -> try {
                // Only the first matching volume is returned; further matches are dropped.
                val book = BookMapper.parseVolumes(result.value).firstOrNull()
                if (book != null) FetchSuccess(book) else FetchEmpty
            } catch (e: Exception) {
                // Cancellation must propagate instead of being reported as a parse error.
                if (e is CancellationException) throw e
                FetchError(e, false)
            }
            is FetchEmpty -> FetchEmpty
            is FetchThrottled -> FetchThrottled
            is FetchError -> result
        }
    }

    /**
     * Searches books by title.
     * - [langRestrict]: two-letter code ("en", "de", …) or null for all languages.
     * @return [FetchSuccess] with the candidates, [FetchEmpty] for a blank title or no hits,
     *   or the fetch's other outcome.
     */
    suspend fun searchTitle(title: String, langRestrict: String? = null): FetchResult<List<Book>> {
        val trimmed = title.trim()
        // A blank title returns without making any request.
        if (trimmed.isEmpty()) return FetchEmpty
        val key = apiKeyProvider().takeIf { it.isNotBlank() }
        val keyParam = key?.let { "&key=$it" } ?: ""
        val langParam = langRestrict?.let { "&langRestrict=$it" } ?: ""
        val url = "https://www.googleapis.com/books/v1/volumes?q=intitle:${trimmed.encodeUrl()}" +
                  "&maxResults=8&printType=books$langParam$keyParam"
        // The key hint lowercases the title, so "Dune" and "dune" share an entry. With no language
        // it reads e.g. "googlebooks:title::dune".
        val result = http.fetch("Google Books", url, bookCache,
            policy = CachePolicy(ttlMillis = 30 * 24 * 60 * 60 * 1000L,
                        staleIfErrorMillis = 3 * 24 * 60 * 60 * 1000L,
                        keyHint = "googlebooks:title:${langRestrict ?: ""}:${trimmed.lowercase()}"),
            // identifying headers are only sent along with an API key
            headers = { if (keyParam.isEmpty()) emptyMap() else identity.headers() }
        )
        return when (result) {
            is FetchSuccess -> try {
                val vols = BookMapper.parseVolumes(result.value)
                // An empty hit list becomes FetchEmpty, so FetchSuccess always holds at least one
                // book.
                if (vols.isEmpty()) FetchEmpty else FetchSuccess(vols)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                FetchError(e, false)
            }
            is FetchEmpty -> FetchEmpty
            is FetchThrottled -> FetchThrottled
            is FetchError -> result
        }
    }
}
