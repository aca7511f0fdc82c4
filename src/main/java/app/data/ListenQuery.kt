package app.data

import config.b_2
import app.channel.a_2
import app.value2.d_2
import app.database.k_2

/**
 * One class for three listening queries; key is the single bound value, used as the LIMIT or the
 * started_at lower bound.
 */
public class ListenQuery(
  @JvmField
  public val database: BookmarkAndCatalogQueries,
  @JvmField
  public val key: Long,
  mapper: Function1<Any?, Any?>,
  // Selects which generated query this instance stands for.
  @JvmField
  public val selector: Int,
) : b_2(mapper) {
  override fun a(listener: a_2) {
    when (this.selector) {
    // continueListening joins three tables, so it watches all three; a write to any one of them
    // must refresh it.
    0 -> (this.database.driver as k_2).b(arrayOf("audiobook_progress", "audiobook_work", "audiobook_narration"), listener)
    1 -> (this.database.driver as k_2).b(arrayOf("audiobook_listen_session"), listener)
    else -> (this.database.driver as k_2).b(arrayOf("audiobook_listen_session"), listener)
    }
  }

  override fun b(p0: Function1<Any?, Any?>): d_2 {
    when (this.selector) {
    // Returns unfinished progress rows, most recent first, capped at key rows. The inner joins
    // drop progress whose work or narration row is missing.
    0 -> return (database.driver as k_2).n(-1951216609,
        """
        |SELECT p.narration_id, p.work_id, p.variant_id, p.global_ms, p.chapter_idx, p.chapter_offset_ms, p.total_ms, p.speed, p.finished, p.updated_at, w.title, w.authors_json, w.cover_url, n.narrators_json
        |FROM audiobook_progress p
        |JOIN audiobook_work w ON w.work_id = p.work_id
        |JOIN audiobook_narration n ON n.narration_id = p.narration_id
        |WHERE p.finished = 0
        |ORDER BY p.updated_at DESC
        |LIMIT ?
        """.trimMargin(), p0, 1, QueryAdapter(this, 26))
    // Sessions with started_at >= key, oldest first; the bound is inclusive.
    1 -> return (database.driver as k_2).n(-750071903, "SELECT started_at, listened_ms FROM audiobook_listen_session WHERE started_at >= ? ORDER BY started_at", p0, 1, QueryAdapter(this, 27))
    else -> return (database.driver as k_2).n(-209666049, "SELECT CAST(COALESCE(SUM(listened_ms), 0) AS INTEGER) FROM audiobook_listen_session WHERE started_at >= ?", p0, 1, QueryAdapter(this, 28))
    }
  }

  /**
   * Removes the listener from the same tables that a added it to.
   */
  override fun f(listener: a_2) {
    when (this.selector) {
    0 -> (this.database.driver as k_2).B(arrayOf("audiobook_progress", "audiobook_work", "audiobook_narration"), listener)
    1 -> (this.database.driver as k_2).B(arrayOf("audiobook_listen_session"), listener)
    else -> (this.database.driver as k_2).B(arrayOf("audiobook_listen_session"), listener)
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
