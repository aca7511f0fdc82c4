package app.library

import android.content.Context
import android.net.Uri
import app.audiobook.BookSearchRepository
import app.sync.AttachmentSyncManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoverStore(
    val context: Context,
    val repository: LibraryRepository,
    val finder: BookSearchRepository,
    val attachments: AttachmentSyncManager,
) {
    val cache = LinkedHashMap<String, Any>()

    /**
     * Drops the previously stored cover when a book's cover changes. A local cover is a
     * file under our own covers directory; a synced one is a `collection-attachment://` attachment.
     */
    suspend fun removeStaleCover(old: String?, new: String?) {
        // Nothing to remove when there was no cover or the url did not change.
        if (old == null || old == new) return
        when {
            // Deletion failures are swallowed so a stale cover never fails the cover change.
            old.startsWith("collection-attachment://") ->
                runCatching {
                    withContext(Dispatchers.IO) {
                        attachments.deleteAttachment(old)
                    }
                }
            old.startsWith("file:") -> runCatching {
                val file = File(requireNotNull(Uri.parse(old).path))
                // This is just "covers"; only files whose parent folder has that name are deleted.
                val ownCoversDir = File("audiobooks/covers").name
                if (file.parentFile?.name == ownCoversDir) file.delete() else Unit
            }
        }
    }

    private companion object
}
