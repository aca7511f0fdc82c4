/*
 * Handles book covers and fetched books. loadCoverFromUri reads image bytes from a content URI and
 * validates them. It re-encodes them and stores the result through the attachment manager, or as a
 * local file if that returns null, then sets the book's cover URL and removes the previous cover.
 * applyFetchedCover fetches a book by title from a source. On success it imports the book, links
 * its entry, publishes it to the picker state and opens it; otherwise it may remove a first search
 * match from the source, or else flags an error or not-found state.
 */
package app.library

import android.net.Uri
import app.audiobook.detail.CoverPickerViewModel
import app.log.MiscUtils
import app.restriction.BookSource
import app.restriction.FetchError
import app.restriction.FetchNotFound
import app.restriction.FetchSuccess
import app.restriction.SourceBook
import app.restriction.SourceBookRef
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

suspend fun CoverStore.loadCoverFromUri(bookId: String, uri: Uri): Any {
        val bytes =
            runCatching {
                context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            }.onFailure { MiscUtils.logWarning("cover read failed: ", it.message, "BookCover") }
                .getOrNull()
                ?: return CoverRejected
        // Empty reads and anything over 25 MiB (26,214,400 bytes) are rejected before decoding.
        if (bytes.isEmpty() || bytes.size > 25 * 1024 * 1024) return CoverRejected
        val options = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        // The bounds-only decode reads dimensions without allocating pixels; a non-positive width
        // or height means the bytes are not a decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) return CoverRejected
        // Read before the update so the previous cover can be removed after the new one is saved.
        val oldCover = repository.getBook(bookId)?.coverUrl
        // Re-encode as WebP.
        val encoded = attachments.encodeCover(bytes)
        val hash =
            withContext(Dispatchers.IO) {
                attachments.fetchAndStore(bookId, encoded)
            }
        return if (hash != null) {
            repository.setCoverUrl(bookId, hash)
            removeStaleCover(oldCover, hash)
            CoverChanged(hash)
        } else {
            // The millisecond suffix gives each replacement a fresh path, so it never equals the
            // old URL and removeStaleCover cannot delete the new file.
            val localFile = File(context.filesDir, "audiobooks/covers/${bookId}-${System.currentTimeMillis()}.webp")
            val saved = runCatching { localFile.parentFile?.mkdirs(); localFile.writeBytes(encoded) }.isSuccess
            if (!saved) return CoverRejected
            val url = Uri.fromFile(localFile).toString()
            repository.setCoverUrl(bookId, url)
            removeStaleCover(oldCover, url)
            ChangedOnDevice(url)
        }
}

suspend fun CoverPickerViewModel.applyFetchedCover(
    scope: CoroutineScope,
    source: BookSource,
    title: String,
    searchOnMiss: Boolean,
) {
        val ref = SourceBookRef(source.name, title)
        val fetched = source.fetchBook(ref)
        val match =
            when (fetched) {
                is FetchSuccess<*> -> {
                    val book = fetched.value as SourceBook
                    val audiobook = repository.importBook(book, source)
                    val progress = repository.getProgress(audiobook.id)
                    val entry = repository.linkEntry(audiobook, book.entry)
                    val updated = book.copy(entry = entry)
                    state.update {
                        it.copy(isLoading = false, sourceBook = updated, audiobook = audiobook, progress = progress)
                    }
                    openBook(scope, updated, audiobook) { source.refresh(updated) }
                    return
                }
                is FetchNotFound, is FetchError -> if (searchOnMiss) resolveFirstMatch(source) else null
            }
        if (match != null) {
            removeFromSource(match.ref.sourceName, match.ref.title, convertToResource = false)
        } else {
            state.update {
                // Success has already returned, so here exactly one of hasError and notFound is
                // true.
                it.copy(isLoading = false, hasError = fetched is FetchError, notFound = fetched is FetchNotFound)
            }
        }
    }
