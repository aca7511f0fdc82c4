package app.sync

import app.anilist.AniListApi
import app.anilist.ApiSearchResult
import app.anilist.CacheEntry
import app.anilist.ContentType
import app.anilist.Language
import app.anilist.SearchCacheKey
import app.anilist.SearchResults
import app.audiobook.BookSearchRepository
import app.audiobook.CoverOption
import app.audiobook.SourceLink
import app.log.MiscUtils
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withContext

/**
 * Items already carrying the source id are reused; others are copied with it set.
 */
fun withSourceId(sourceId: String, list: List<ApiSearchResult>): ArrayList<ApiSearchResult> {
    val list1 = ArrayList<ApiSearchResult>(list.size)
    for (item in list) {
        var result = item
        if (result.sourceId != sourceId) {
            result = result.copy(sourceId = sourceId)
        }
        list1.add(result)
    }
    return list1
}

suspend fun uploadAttachment(bytes: ByteArray?, manager: AttachmentSyncManager, animeId: String): String? {
    try {
        if (bytes == null) {
            return null
        }
        val id = UUID.randomUUID().toString()
        val fileName = id + ".webp"
        val compressed = AttachmentSyncManager.compressImage(bytes)
        val database = manager.database
        val queries = database.queries
        // Existing rows are read before the new insert, so the new attachment is never among those
        // deleted below.
        val attachments = queries.selectByAnimeId(animeId).executeAsList()
        val uploaded = AttachmentSyncManager.uploadFile(manager, id, animeId, fileName, compressed)
        if (!uploaded) {
            return null
        }
        val url = "collection-attachment://" + id
        queries.insertOrReplace(id, animeId, fileName, url, 1, System.currentTimeMillis(), System.currentTimeMillis())
        // Older uploaded attachments of the same anime are removed from the cloud and the database
        val pending = attachments.filter { it.is_uploaded == 1L && it.id != id && !it.cloud_url.isNullOrBlank() }
        for (row in pending) {
            val cloudUrl = row.cloud_url!!
            withContext(Dispatchers.IO) {
                manager.deleteRemoteFile(cloudUrl)
            }
            // A row is deleted only after its remote file deletion returns; if that call throws,
            // the loop stops and the function returns null.
            queries.delete(row.id)
        }
        return url
    } catch (e: Exception) {
        MiscUtils.logWarningMulti("uploadAttachment failed for ", animeId, ": ", SyncErrors.describe(e), "AttachmentSync")
        return null
    }
}

suspend fun searchProducer(
    scope: ProducerScope<List<ApiSearchResult>>,
    query: String,
    mediaType: ContentType,
    language: Language,
    api: AniListApi
) {
    val s = query.trim().toString()
    // A blank query sends one empty list and skips both the cache and the network.
    if (s.length == 0) {
        scope.send(emptyList())
        return
    }
    // The cache key is lower-cased with the root locale so case-only differences share one entry,
    // while the API still receives the trimmed original text.
    val s1 = s.toLowerCase(Locale.ROOT)
    val key = SearchCacheKey(s1, mediaType, language)
    // The cache map is shared between concurrent searches, so reads and writes are guarded by its
    // own lock.
    val cachedResults = synchronized(api.searchCache) {
        var cached: List<ApiSearchResult>?
        val entry = api.searchCache.entries[key]
        if (entry != null) {
            // Cached results stay valid for ten minutes
            cached = if (System.currentTimeMillis() - entry.timestamp <= 600000L) {
                entry.results
            } else {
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
    // Only network searches take a rate-limit permit; blank queries and cache hits return before
    // this point.
    limiter.acquire(1.0)
    val mediaTypeName = when (mediaType.ordinal) {
        0 -> "ANIME"
        1 -> "MOVIE"
        2 -> "SERIES"
        3 -> "MANGA"
        else -> throw NoWhenBranchMatchedException()
    }
    val searchResults: SearchResults
    if (mediaType.ordinal == 0) {
        // Partial pages are streamed to the collector as they arrive, followed by the full list
        // below.
        searchResults = api.searchAnime(s, language) { partial -> scope.send(withSourceId(mediaTypeName, partial)) }
    } else if (mediaType.ordinal == 1 || mediaType.ordinal == 2) {
        val tmdb = api.tmdbService
        val tmdbResult = tmdb.search(s, mediaType, language)
        val list1 = api.resultsOf(tmdbResult)
        val list2 = list1 ?: emptyList()
        searchResults = SearchResults(list2, true)
    } else {
        searchResults = api.searchManga(s, language) { partial -> scope.send(withSourceId(mediaTypeName, partial)) }
    }
    val list = withSourceId(mediaTypeName, searchResults.results)
    scope.send(list)
    // Results are always sent, but cached only when non-empty and the source reports a next page;
    // so a short, complete result list is fetched again on every search.
    if (list.isNotEmpty() && searchResults.hasNextPage) {
        synchronized(api.searchCache) {
            val currentTimeMillis = System.currentTimeMillis()
            api.searchCache.entries[key] = CacheEntry(currentTimeMillis, list)
        }
    }
}

suspend fun searchBooks(scope: CoroutineScope, repository: BookSearchRepository, text: String?, label: String?, items: List<SourceLink>): List<CoverOption> {
    // A null text is searched as an empty string rather than skipped.
    val s = text?.trim()?.toString()
    val s1 = s ?: ""
    val primary = scope.async { repository.searchCatalog(s1, label, items) }
    val secondary = scope.async { repository.searchByTitle(s1) }
    val d = repository.runWithTimeout { repository.lookupByIsbn(label, items) }
    val d3 = repository.runWithTimeout { repository.searchStreams(label, items, d) }
    val mapped = d.map { it ->
        CoverOption(it.url, repository.joinWithDash(it.title, it.author))
    }
    val mapped2 = d3.map { it1 ->
        CoverOption(it1.url, repository.joinWithDash(it1.title, it1.author))
    }
    // Order of precedence for duplicate urls: ISBN lookups, then title search, then catalog, then
    // stream results.
    val withPrimary = primary.await() + mapped2
    val combined = mapped + (secondary.await() + withPrimary)
    // Keep only the first option for each url
    val seen = HashSet<String>()
    val result = ArrayList<CoverOption>()
    for (option in combined) {
        if (seen.add(option.url)) {
            result.add(option)
        }
    }
    return result
}
