/*
 * Fills a prepared Statement with one narration row, acting as a Function1<Statement, Unit> that
 * runs once the statement is ready. There are 32 slots, numbered 0-31: the 27 fields fill them in
 * declaration order, and slots 5, 12, 19, 20 and 21 hold constants, so every new row starts with
 * the same values there.
 */
package app.data

import app.database.Statement

// Binds a row with status "watching", 0 in slots 12 and 19 and NULL in slots 20 and 21.
class NarrationInsertBinder(
  private val id: String,
  private val bookId: String,
  private val workId: String,
  private val addedAt: Long,
  private val updatedAt: Long,
  private val progressMs: Long,
  private val durationMs: Long,
  private val positionMs: Long,
  private val speedPercent: Long,
  private val title: String,
  private val author: String,
  private val listenedMs: Long?,
  private val bookMs: Long?,
  private val chapterCount: Long?,
  private val sizeBytes: Long?,
  private val rating: Long?,
  private val playCount: Long?,
  private val coverUrl: String,
  private val description: String,
  private val publisher: String,
  private val releaseYear: Long?,
  private val ratingCount: Long?,
  private val lastPlayedAt: Long?,
  private val finishedAt: Long?,
  private val narrator: String,
  private val genre: String,
  private val lastSyncedAt: Long?,
) : Function1<Statement, Unit> {
    /**
     * The constants sit between the fields, so adding a field or moving a slot changes the index
     * of every later binding. Each index must still match the statement's placeholder order.
     */
    override fun invoke(stmt: Statement) {
        stmt.bindString(0, id)
        stmt.bindString(1, bookId)
        stmt.bindString(2, workId)
        stmt.bindLong(3, addedAt)
        stmt.bindLong(4, updatedAt)
        stmt.bindString(5, "watching")
        stmt.bindLong(6, progressMs)
        stmt.bindLong(7, durationMs)
        stmt.bindLong(8, positionMs)
        stmt.bindLong(9, speedPercent)
        stmt.bindString(10, title)
        stmt.bindString(11, author)
        stmt.bindLong(12, 0L)
        stmt.bindLong(13, listenedMs)
        stmt.bindLong(14, bookMs)
        stmt.bindLong(15, chapterCount)
        stmt.bindLong(16, sizeBytes)
        stmt.bindLong(17, rating)
        stmt.bindLong(18, playCount)
        stmt.bindLong(19, 0L)
        // A null is passed to bindString here and to bindLong in the next slot, so both calls must
        // accept a null value.
        stmt.bindString(20, null)
        stmt.bindLong(21, null)
        stmt.bindString(22, coverUrl)
        stmt.bindString(23, description)
        stmt.bindString(24, publisher)
        stmt.bindLong(25, releaseYear)
        stmt.bindLong(26, ratingCount)
        stmt.bindLong(27, lastPlayedAt)
        stmt.bindLong(28, finishedAt)
        stmt.bindString(29, narrator)
        stmt.bindString(30, genre)
        stmt.bindLong(31, lastSyncedAt)
    }
}
