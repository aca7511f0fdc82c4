/*
 * Fetches a Russian or English Wikipedia page summary from the REST summary endpoint through the
 * cached HTTP client, then parses the body into a WikipediaSummary. The title is normalized once
 * and reused for both the URL and the cache key. Empty, Missing and error fetch results pass
 * straight through, and only a parsed body becomes a response.
 */
package app.wikidata

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import app.media2.CachedHttp
import app.media2.CachePolicy
import io.ktor.client.request.header
import app.util.parseWikiSummary
import java.net.URLEncoder

class WikipediaSummaryFetcher(private val http: CachedHttp, private val cache: RateLimiter) {
    suspend fun fetchSummary(title: String, lang: String): ApiResult<WikipediaSummary> {
        // Example: " Cowboy Bebop " becomes "Cowboy_Bebop".
        val key = title.trim().replace(' ', '_')
        // A blank title, or any language other than exactly "ru" or "en", returns Empty without a
        // request. The check is case-sensitive, so "EN" is refused.
        if (key.isEmpty() || !lang.equals("ru") && !lang.equals("en")) {
            return Empty
        }
        // URLEncoder uses form encoding, which writes spaces as "+". Any such "+" is turned into
        // "%20" for the path.
        val encoded = URLEncoder.encode(key, "UTF-8").replace("+", "%20")
        val url = "https://" + lang + ".wikipedia.org/api/rest_v1/page/summary/" + encoded
        // The cache key lowercases the title, so "en:cowboy_bebop" covers both "Cowboy Bebop" and
        // "cowboy bebop", while the URL keeps the original case.
        val keyPart = lang + ":" + key.lowercase()
        // The cache policy is given 30 days and 3 days, both expressed in milliseconds.
        val policy = CachePolicy("wikipedia:$keyPart", 30L * 24 * 60 * 60 * 1000, 3L * 24 * 60 * 60 * 1000)
        val fetchResult = http.fetch("Wikipedia", url, cache, policy = policy) { header("Accept", "application/json") }
        return when (fetchResult) {
            is ApiResponse ->
                try {
                    val entry = parseWikiSummary(fetchResult.data, lang)
                    // A body the parser cannot turn into a summary gives Empty rather than an
                    // error.
                    if (entry != null) ApiResponse(entry) else Empty
                } catch (e: kotlin.coroutines.cancellation.CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ErrorResult(e, false)
                }
            Empty -> Empty
            Missing -> Missing
            is ErrorResult -> fetchResult
        }
    }
}
