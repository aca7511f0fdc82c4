package app.media2

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import io.ktor.client.request.header
import io.ktor.http.encodeURLParameter
import java.util.concurrent.CancellationException
import parse.BookMapper

/**
 * Google Books volume lookups by ISBN and by title.
 */
class BookApi(
    private val http: CachedHttp,
    private val bookCache: RateLimiter?,
    private val identity: ClientIdentity
) {
    /**
     * Yields an empty string, so requests carry no key parameter and no identity headers.
     */
    private val apiKeyProvider: () -> String = { "" }

    /** Looks a book up by ISBN. [Empty] when the catalog has no such volume. */
    suspend fun searchVolume(isbn: String): ApiResult<GoogleVolume> {
        // A blank key counts as absent, so an empty "&key=" is never appended.
        val key = apiKeyProvider().takeIf { it.isNotBlank() }
        val keyParam = key?.let { "&key=$it" } ?: ""
        val url = "https://www.googleapis.com/books/v1/volumes?q=isbn:${isbn.encodeURLParameter()}$keyParam"
        // The TTL of 30 days is 30 × 86,400,000 = 2,592,000,000 ms. The cache key holds the raw
        // ISBN, not the URL-encoded one.
        val result = http.fetch("Google Books", url, bookCache,
            policy = CachePolicy(ttlMs = 30 * 24 * 60 * 60 * 1000L,
                        negativeTtlMs = 7 * 24 * 60 * 60 * 1000L,
                        key = "googlebooks:isbn:$isbn"),
            // identifying headers are only sent along with an API key
            configure = { (if (keyParam.isEmpty()) emptyMap() else identity.headers()).forEach { (k, v) -> header(k, v) } }
        )
        return when (result) {
            is ApiResponse -> try {
                // Only the first matching volume is returned; further matches are dropped.
                val book = BookMapper.parseVolumes(result.data).firstOrNull()
                if (book != null) ApiResponse(book) else Empty
            } catch (e: Exception) {
                // Cancellation must propagate instead of being reported as a parse error.
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    /**
     * Searches books by title.
     * - [langRestrict]: two-letter code ("en", "de", …) or null for all languages.
     * @return [ApiResponse] with the candidates, [Empty] for a blank title or no hits,
     *   or the fetch's other outcome.
     */
    suspend fun searchVolumes(title: String, langRestrict: String? = null): ApiResult<List<GoogleVolume>> {
        val trimmed = title.trim()
        // A blank title returns without making any request.
        if (trimmed.isEmpty()) return Empty
        val key = apiKeyProvider().takeIf { it.isNotBlank() }
        val keyParam = key?.let { "&key=$it" } ?: ""
        val langParam = langRestrict?.let { "&langRestrict=$it" } ?: ""
        val url = "https://www.googleapis.com/books/v1/volumes?q=intitle:${trimmed.encodeURLParameter()}" +
                  "&maxResults=8&printType=books$langParam$keyParam"
        // The key hint lowercases the title, so "Dune" and "dune" share an entry. With no language
        // it reads e.g. "googlebooks:title::dune".
        val result = http.fetch("Google Books", url, bookCache,
            policy = CachePolicy(ttlMs = 30 * 24 * 60 * 60 * 1000L,
                        negativeTtlMs = 3 * 24 * 60 * 60 * 1000L,
                        key = "googlebooks:title:${langRestrict ?: ""}:${trimmed.lowercase()}"),
            // identifying headers are only sent along with an API key
            configure = { (if (keyParam.isEmpty()) emptyMap() else identity.headers()).forEach { (k, v) -> header(k, v) } }
        )
        return when (result) {
            is ApiResponse -> try {
                val vols = BookMapper.parseVolumes(result.data)
                // An empty hit list becomes Empty, so ApiResponse always holds at least one
                // book.
                if (vols.isEmpty()) Empty else ApiResponse(vols)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ErrorResult(e, false)
            }
            is Empty -> Empty
            is Missing -> Missing
            is ErrorResult -> result
        }
    }

    /** The cover of the first volume found for [query] by one of [authors]; null when none has one. */
    suspend fun findAudiobook(query: String, authors: List<String>): String? =
        searchVolumes(query).getOrNull()?.firstOrNull { it.thumbnail != null && authorsOverlap(authors, it.authors) }?.thumbnail
}
