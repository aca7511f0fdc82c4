/*
 * Sends search results for one query into a producer channel, labelling each result with its media
 * type's name. A blank query sends one empty list. Otherwise a fresh entry in the API's shared
 * search cache is sent as is; that cache is read and written only under a lock on it. On a miss,
 * one rate-limiter permit is taken first. Anime and manga searches may then send labelled partial
 * lists before the final list, while films and series send only the final list.
 */
package app.sync

import app.anilist.AniListApi
import app.anilist.ApiSearchResult
import app.anilist.CacheEntry
import app.anilist.ContentType
import app.anilist.Language
import app.anilist.SearchCacheKey
import app.anilist.SearchResults
import java.util.Locale
import kotlinx.coroutines.channels.ProducerScope

// The home search's producer (ItemRepository.observeQuery) and its labelling step, whose bodies stood among
// app/sync/SearchCoroutine.kt's merged top-level functions; the label a result carries is its categoryType.

fun withSourceId(sourceId: String, list: List<ApiSearchResult>): ArrayList<ApiSearchResult> {
    // Builds a presized copy, so the input list is never changed; items already carrying the label
    // are reused, and others are copied with categoryType replaced (e.g. with sourceId "MANGA", a
    // result labelled "ANIME" becomes a copy labelled "MANGA").
    val list1 = ArrayList<ApiSearchResult>(list.size)
    for (item in list) {
        var result = item
        if (result.categoryType != sourceId) {
            result = result.copy(categoryType = sourceId)
        }
        list1.add(result)
    }
    return list1
}

suspend fun searchProducer(
    scope: ProducerScope<List<ApiSearchResult>>,
    query: String,
    mediaType: ContentType,
    language: Language,
    api: AniListApi
) {
    val text = query.trim().toString()
    // A whitespace-only query trims to length zero, so the collector gets an empty list and
    // neither the cache nor the network is touched.
    if (text.length == 0) {
        scope.send(emptyList())
        return
    }
    // Trimmed and lowercased with Locale.ROOT, so "Naruto" and " NARUTO " share one cache entry
    // for the same type and language.
    val cacheQuery = text.lowercase(Locale.ROOT)
    val key = SearchCacheKey(cacheQuery, mediaType, language)
    val cachedResults = synchronized(api.searchCache) {
        var cached: List<ApiSearchResult>?
        val entry = api.searchCache.entries[key]
        if (entry != null) {
            // Cached results stay valid for ten minutes
            cached = if (System.currentTimeMillis() - entry.timestamp <= 600000L) {
                entry.results
            } else {
                // An expired entry is removed on read, so this lookup counts as a miss and is
                // fetched again.
                api.searchCache.entries.remove(key)
                null
            }
        } else {
            cached = null
        }
        cached
    }
    if (cachedResults != null) {
        scope.send(cachedResults)
        return
    }
    val limiter = api.rateLimiter
    // A permit is taken only on a cache miss, before any request is made.
    limiter.acquire(1.0)
    // Branches on the ordinal, so the labels follow the enum's declaration order; an ordinal above
    // 3 throws.
    val mediaTypeName = when (mediaType.ordinal) {
        0 -> "ANIME"
        1 -> "MOVIE"
        2 -> "SERIES"
        3 -> "MANGA"
        else -> throw NoWhenBranchMatchedException()
    }
    val searchResults: SearchResults
    if (mediaType.ordinal == 0) {
        // Partial pages go to the channel as they arrive, each labelled like the final list.
        searchResults = api.searchAnime(text, language) { partial -> scope.send(withSourceId(mediaTypeName, partial)) }
    } else if (mediaType.ordinal == 1 || mediaType.ordinal == 2) {
        val tmdb = api.tmdbService
        val tmdbResult = tmdb.search(text, mediaType, language)
        val list1 = api.resultsOf(tmdbResult)
        val list2 = list1 ?: emptyList()
        // TMDB's answer is taken as complete: a null list becomes empty and hasNextPage is set to
        // true, so any non-empty film or series result gets cached.
        searchResults = SearchResults(list2, true)
    } else {
        searchResults = api.searchManga(text, language) { partial -> scope.send(withSourceId(mediaTypeName, partial)) }
    }
    val list = withSourceId(mediaTypeName, searchResults.results)
    scope.send(list)
    // Empty lists, and results whose hasNextPage is false, are sent but never cached.
    if (list.isNotEmpty() && searchResults.hasNextPage) {
        synchronized(api.searchCache) {
            val currentTimeMillis = System.currentTimeMillis()
            api.searchCache.entries[key] = CacheEntry(currentTimeMillis, list)
        }
    }
}
