/*
 * Fills a prepared Statement with one audiobook row by writing the 27 constructor values into
 * slots 0-26 in declaration order and then repeating the id. Because it is a Function1<Statement,
 * Unit>, it can be handed to any code that takes a (Statement) -> Unit and runs it once the
 * statement is ready.
 */
package app.data

import app.database.Statement

// Binds slots 0-26 from the fields, then the id again to slots 27-33.
class AudiobookInsertBinder(
  private val id: String,
  private val narrationId: String,
  private val bookId: String,
  private val startMs: Long,
  private val endMs: Long,
  private val source: String,
  private val updatedAt: Long,
  private val listenedMs: Long,
  private val bookMs: Long,
  private val chapterIdx: Long,
  private val title: String,
  private val subtitle: String,
  private val sortOrder: Long,
  private val rating: Long?,
  private val progressMs: Long?,
  private val playCount: Long?,
  private val lastPlayedAt: Long?,
  private val coverUrl: Long?,
  private val finishedAt: Long?,
  private val speedPercent: Long,
  private val stateName: String,
  private val deletedAt: Long?,
  private val genre: String,
  private val language: String,
  private val year: Long?,
  private val sourceUrl: String,
  private val sourceVersion: Long?,
) : Function1<Statement, Unit> {
    /**
     * Each index must match a placeholder position in the statement's SQL. Inserting or moving a
     * field shifts every later slot, and the seven trailing id bindings must shift with it.
     */
    override fun invoke(stmt: Statement) {
        stmt.bindString(0, id)
        stmt.bindString(1, narrationId)
        stmt.bindString(2, bookId)
        stmt.bindLong(3, startMs)
        stmt.bindLong(4, endMs)
        stmt.bindString(5, source)
        stmt.bindLong(6, updatedAt)
        stmt.bindLong(7, listenedMs)
        stmt.bindLong(8, bookMs)
        stmt.bindLong(9, chapterIdx)
        stmt.bindString(10, title)
        stmt.bindString(11, subtitle)
        stmt.bindLong(12, sortOrder)
        // From here on, nullable fields are passed to bindLong as they are, so a null rating or
        // progress reaches the statement as null.
        stmt.bindLong(13, rating)
        stmt.bindLong(14, progressMs)
        stmt.bindLong(15, playCount)
        stmt.bindLong(16, lastPlayedAt)
        stmt.bindLong(17, coverUrl)
        stmt.bindLong(18, finishedAt)
        stmt.bindLong(19, speedPercent)
        stmt.bindString(20, stateName)
        stmt.bindLong(21, deletedAt)
        stmt.bindString(22, genre)
        stmt.bindString(23, language)
        stmt.bindLong(24, year)
        stmt.bindString(25, sourceUrl)
        stmt.bindLong(26, sourceVersion)
        stmt.bindString(27, id)
        stmt.bindString(28, id)
        stmt.bindString(29, id)
        stmt.bindString(30, id)
        stmt.bindString(31, id)
        stmt.bindString(32, id)
        stmt.bindString(33, id)
    }
}
