package app.sync

import android.util.Log
import app.log.MiscUtils
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Given a `collection-attachment://{id}` URI and an op tag, either downloads attachment bytes
 * to the local cache or deletes the attachment remotely and locally. Errors are logged and
 * swallowed, but `downloadAttachment` rethrows cancellation.
 */
class AttachmentTask(private val uri: String, val manager: AttachmentSyncManager, val op: Int) {
    // op 0 deletes, any other value downloads
    suspend fun run() = when (op) {
        0 -> deleteAttachment()
        else -> downloadAttachment()
    }

    private suspend fun deleteAttachment(): Any? = try {
        val id = uri.removePrefix("collection-attachment://")
        // The remote object goes first; the local file is removed once storage has answered.
        manager.deleteRemoteFile(uri)
        with(AttachmentSyncManager.json) {
            manager.file(id)?.delete()
        }
    } catch (e: Exception) {
        // Failures are logged and swallowed, so callers never see an exception from a delete.
        Log.w("AttachmentSync", "deleteAttachment failed for id=" + uri.removePrefix("collection-attachment://") + ": " + SyncErrors.describe(e))
    }

    private suspend fun downloadAttachment() = try {
        val id = uri.removePrefix("collection-attachment://")
        // A cached file wins; only when none exists is the attachment downloaded and written as
        // "{id}.webp" in the manager directory, and a null download yields null.
        with(AttachmentSyncManager.json) { manager.file(id) }
            ?: manager.download(id)
                ?.let { File(manager.dir,"${id}.webp").apply { writeBytes(it) } }
    } catch (e: CancellationException) {
        // Rethrown before the generic catch so coroutine cancellation propagates instead of being
        // logged and turned into a null result.
        throw e
    } catch (e: Exception) {
        MiscUtils.logWarning("downloadAttachment failed: ", SyncErrors.describe(e), "AttachmentSync")
        null
    }
}
