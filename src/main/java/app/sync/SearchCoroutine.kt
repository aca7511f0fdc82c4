/*
 * Uploads compressed image bytes as an attachment for one anime, records the row, then removes
 * that anime's older uploaded attachments from remote storage and the database. Also gathers book
 * cover options from several searches, some run concurrently, and merges them keeping one option
 * per url.
 */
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
 * Returns the new attachment url, or null when bytes are null, the upload reports failure or any
 * exception is thrown, which is logged as a warning.
 */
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
        // Rows are read before the insert, so the cleanup below works on the attachments that
        // existed before this upload.
        val attachments = queries.selectByAnimeId(animeId).executeAsList()
        val uploaded = AttachmentSyncManager.uploadFile(manager, id, animeId, fileName, compressed)
        if (!uploaded) {
            return null
        }
        val url = "collection-attachment://" + id
        // Both timestamps get the current time, and 1 marks the row as uploaded.
        queries.insertOrReplace(id, animeId, fileName, url, 1, System.currentTimeMillis(), System.currentTimeMillis())
        // Older uploaded attachments of the same anime are removed from the cloud and the database
        val pending = attachments.filter { it.is_uploaded == 1L && it.id != id && !it.cloud_url.isNullOrBlank() }
        for (row in pending) {
            val cloudUrl = row.cloud_url!!
            // An exception here skips the remaining rows and makes the function return null, even
            // though the new row is already stored.
            withContext(Dispatchers.IO) {
                manager.deleteRemoteFile(cloudUrl)
            }
            queries.delete(row.id)
        }
        return url
    } catch (e: Exception) {
        MiscUtils.logWarningMulti("uploadAttachment failed for ", animeId, ": ", SyncErrors.describe(e), "AttachmentSync")
        return null
    }
}

suspend fun searchBooks(scope: CoroutineScope, repository: BookSearchRepository, text: String?, label: String?, items: List<SourceLink>): List<CoverOption> {
    // Null text becomes an empty query.
    val s = text?.trim()?.toString()
    val s1 = s ?: ""
    // Catalog and title searches run concurrently in scope, while the ISBN lookup and the stream
    // search run one after the other, because the stream search takes the ISBN results.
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
    val withPrimary = primary.await() + mapped2
    // The order is ISBN, title, catalog, then stream results, so if ISBN and catalog options share
    // a url, the ISBN one is kept.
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
