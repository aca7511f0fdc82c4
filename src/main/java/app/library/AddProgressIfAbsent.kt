package app.library

import app.data.AudiobookBookmark
import java.util.UUID
import kotlin.math.abs

/** A manually-added bookmark: just a position, no text. */
internal class AddProgressIfAbsent(
    private val store: BookQueryFlow,
    private val bookId: String,
    private val positionMs: Long,
    private val chapterIndex: Int,
    private val durationMs: Long,
) {
    /**
     * Adds a position-only bookmark unless one already sits within 5 s of positionMs; nothing is
     * returned either way.
     */
    suspend operator fun invoke() {
        val dao = store.database.bookmarks()
        // Skip obvious duplicates (within ~5 s of an existing position).
        val existing = dao.bookmarksByNarration(bookId).list()
        // Strict comparison: a bookmark exactly 5,000 ms away still allows the insert.
        if (existing.any { abs(it.globalMs - positionMs) < 5_000L }) return
        // A failed insert is ignored.
        runCatching {
            // Because of runCatching, a failing insert never reaches the caller.
            dao.insertBookmark(
                AudiobookBookmark(
                    id = UUID.randomUUID().toString(),
                    bookId = bookId,
                    globalMs = positionMs,
                    chapterIndex = chapterIndex,
                    durationMs = durationMs,
                    text = null,
                    createdAt = System.currentTimeMillis(),
                ),
            )
        }
    }
}
