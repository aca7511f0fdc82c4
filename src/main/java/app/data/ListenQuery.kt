/*
 * Wraps three listening-history reads, each keyed by one Long, in a SQLDelight Query whose
 * selector picks the SQL, the watched tables and the name. Selector 0 lists unfinished progress
 * joined to its work and narration, newest first, capped by the bound value. Selector 1 lists
 * sessions starting at or after the bound time, and any other selector sums listened_ms over those
 * same sessions. addListener and removeListener use identical table sets, so a query is notified
 * on writes to any table its SQL reads.
 */
package app.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement

@Suppress("UNCHECKED_CAST")
public class ListenQuery(
  @JvmField
  public val database: BookmarkAndCatalogQueries,
  @JvmField
  public val key: Long,
  mapper: (SqlCursor) -> Any,
  // Selects which generated query this instance stands for.
  @JvmField
  public val selector: Int,
) : Query<Any>(mapper) {
  override fun addListener(listener: Query.Listener) {
    when (this.selector) {
    // The join reads three tables, so selector 0 watches all three.
    0 -> this.database.sqlDriver.addListener(*arrayOf("audiobook_progress", "audiobook_work", "audiobook_narration"), listener = listener)
    1 -> this.database.sqlDriver.addListener(*arrayOf("audiobook_listen_session"), listener = listener)
    else -> this.database.sqlDriver.addListener(*arrayOf("audiobook_listen_session"), listener = listener)
    }
  }

  override fun <R> execute(p0: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
    when (this.selector) {
    // finished = 0 drops completed books. With a bound limit of 5 and eight unfinished rows, the
    // five with the latest updated_at come back.
    0 -> return database.sqlDriver.executeQuery(-1951216609,
        """
        |SELECT p.narration_id, p.work_id, p.variant_id, p.global_ms, p.chapter_idx, p.chapter_offset_ms, p.total_ms, p.speed, p.finished, p.updated_at, w.title, w.authors_json, w.cover_url, n.narrators_json
        |FROM audiobook_progress p
        |JOIN audiobook_work w ON w.work_id = p.work_id
        |JOIN audiobook_narration n ON n.narration_id = p.narration_id
        |WHERE p.finished = 0
        |ORDER BY p.updated_at DESC
        |LIMIT ?
        """.trimMargin(), p0, 1, QueryAdapter(this, 26) as SqlPreparedStatement.() -> Unit)
    // For the else branch, COALESCE turns the NULL sum of an empty set into 0 and CAST keeps the
    // result an integer. No sessions gives 0, and sessions of 1000 and 2500 ms give 3500.
    1 -> return database.sqlDriver.executeQuery(-750071903, "SELECT started_at, listened_ms FROM audiobook_listen_session WHERE started_at >= ? ORDER BY started_at", p0, 1, QueryAdapter(this, 27) as SqlPreparedStatement.() -> Unit)
    else -> return database.sqlDriver.executeQuery(-209666049, "SELECT CAST(COALESCE(SUM(listened_ms), 0) AS INTEGER) FROM audiobook_listen_session WHERE started_at >= ?", p0, 1, QueryAdapter(this, 28) as SqlPreparedStatement.() -> Unit)
    }
  }

  override fun removeListener(listener: Query.Listener) {
    when (this.selector) {
    0 -> this.database.sqlDriver.removeListener(*arrayOf("audiobook_progress", "audiobook_work", "audiobook_narration"), listener = listener)
    1 -> this.database.sqlDriver.removeListener(*arrayOf("audiobook_listen_session"), listener = listener)
    else -> this.database.sqlDriver.removeListener(*arrayOf("audiobook_listen_session"), listener = listener)
    }
  }

  override fun toString(): String {
    when (this.selector) {
    0 -> {
      return "Audiobook.sq:continueListening"
    }
    1 -> {
      return "Audiobook.sq:listenSessionsSince"
    }
    else -> {
      return "Audiobook.sq:listenedSince"
    }
    }
  }
}
