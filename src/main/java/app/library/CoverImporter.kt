/*
 * Copies a picture the user picked into the app's files and records its file URI as the book's
 * cover, reporting the outcome as a CoverImportResult. The bytes are read and written on the IO
 * dispatcher; only after the write succeeds does the repository get the new cover. Any exception
 * becomes Failed, including a provider that returns no stream.
 */
package app.library

import android.content.Context
import android.net.Uri
import app.player2.PlayingBook
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** How a cover import ended: saved under [Saved.uri], or why not. */
sealed interface CoverImportResult {
    data class Saved(val uri: String) : CoverImportResult
    data class Failed(val error: Throwable) : CoverImportResult
    data object TooLarge : CoverImportResult
    data object Unsupported : CoverImportResult
}

/** Copies a picture the user picked into the app's files and makes it the playing book's cover. */
class CoverImporter(private val context: Context, private val repository: LibraryRepository) {
    suspend fun import(book: PlayingBook, uri: Uri): CoverImportResult {
        val workId = book.workId?.value ?: return CoverImportResult.Unsupported
        val type = context.contentResolver.getType(uri)
        // A null MIME type passes; only a known non-image type is refused.
        if (type != null && !type.startsWith("image/")) return CoverImportResult.Unsupported
        return try {
            val file = withContext(Dispatchers.IO) {
                val bytes = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                // The size is checked after reading everything; null here skips the write and
                // becomes TooLarge below.
                if (bytes.size > MAX_BYTES) return@withContext null
                // The name depends only on the work id, so a later import overwrites that work's
                // earlier cover file.
                File(File(context.filesDir, "covers").apply { mkdirs() }, "$workId.img").apply { writeBytes(bytes) }
            } ?: return CoverImportResult.TooLarge
            val saved = Uri.fromFile(file).toString()
            repository.updateCover(workId, saved)
            CoverImportResult.Saved(saved)
        } catch (e: Exception) {
            CoverImportResult.Failed(e)
        }
    }

    private companion object {
        /**
         * 10 MiB, that is 10,485,760 bytes.
         */
        const val MAX_BYTES = 10 * 1024 * 1024
    }
}
