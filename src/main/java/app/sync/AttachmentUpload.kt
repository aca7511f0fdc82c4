package app.sync

import app.log.MiscUtils
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads a collection image of [animeId] as a new attachment and returns its `collection-attachment://` URI, null
 * when it could not be stored (the body stood among app/sync/SearchCoroutine.kt's merged top-level functions).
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
