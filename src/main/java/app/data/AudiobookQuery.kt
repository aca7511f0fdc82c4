/*
 * Wraps ten single-parameter reads of the audiobook tables in one SQLDelight Query class. The
 * constructor overload that runs sets the selector, and the selector picks the SQL, the table to
 * watch and the name. After construction, execute runs the chosen SELECT on database.sqlDriver
 * with one bound parameter. addListener and removeListener attach or detach change listeners on
 * the table that SELECT reads. Every switch sends any selector above 8 to the worksByFingerprint
 * case, so the four methods always agree on which query an instance is.
 */
package app.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * The mapper is cast to a non-null row function to satisfy the Query base class, which is why
 * unchecked casts are suppressed. Each overload stores the same database and key and sets one
 * selector value from 0 to 9.
 */
@Suppress("UNCHECKED_CAST")
public class AudiobookQuery : Query<Any> {
  // Selects which generated query this instance stands for.
  @JvmField
  public val selector: Int

  /**
   * Supplies sqlDriver, which execute, addListener and removeListener all go through.
   */
  @JvmField
  public val database: BookmarkAndCatalogQueries

  /**
   * Nullable only for the selector-9 overload. Every other overload demands a non-null String.
   */
  @JvmField
  public val key: String?

  // The trailing parameters of the constructors only tell the overloads apart.
  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: (SqlCursor) -> Any?,
    flag: Byte,
  ) : super(mapper as (SqlCursor) -> Any) {
    // Lambda mapper plus one Byte: workFavorite, which reads only is_favorite.
    this.selector = 8
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: (SqlCursor) -> Any?,
  ) : super(mapper as (SqlCursor) -> Any) {
    // Lambda mapper with no extra argument: workCover, which reads only cover_url. A QueryAdapter
    // mapper with no extra argument picks selector 0 instead.
    this.selector = 7
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Byte,
    flag_: Byte,
  ) : super(mapper as (SqlCursor) -> Any) {
    // QueryAdapter plus two Bytes: workById.
    this.selector = 6
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String?,
    mapper: QueryAdapter,
    flag: Byte,
    flag_: Char,
  ) : super(mapper as (SqlCursor) -> Any) {
    // The only overload that accepts a null key, selecting worksByFingerprint. A Byte followed by
    // a Char tells it apart from the two-Byte workById overload.
    this.selector = 9
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Char,
  ) : super(mapper as (SqlCursor) -> Any) {
    // QueryAdapter plus one Char: narrationsByWork.
    this.selector = 2
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Byte,
  ) : super(mapper as (SqlCursor) -> Any) {
    // QueryAdapter plus one Byte: narrationById. The lambda-plus-Byte overload gives selector 8,
    // so the mapper's static type decides which one is called.
    this.selector = 1
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Short,
  ) : super(mapper as (SqlCursor) -> Any) {
    // QueryAdapter plus one Short: variantById.
    this.selector = 4
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Byte,
    flag_: Boolean,
  ) : super(mapper as (SqlCursor) -> Any) {
    // QueryAdapter, Byte and Boolean: variantsByNarration.
    this.selector = 5
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Int,
  ) : super(mapper as (SqlCursor) -> Any) {
    // QueryAdapter plus one Int: progressByNarration.
    this.selector = 3
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
  ) : super(mapper as (SqlCursor) -> Any) {
    // QueryAdapter with nothing after it: bookmarksByNarration.
    this.selector = 0
    this.database = database
    this.key = key
  }

  /**
   * Each selector watches exactly one table: the one named in its FROM clause in execute.
   */
  override fun addListener(listener: Query.Listener) {
    when (this.selector) {
    0 -> this.database.sqlDriver.addListener("audiobook_bookmark", listener = listener)
    1 -> this.database.sqlDriver.addListener("audiobook_narration", listener = listener)
    2 -> this.database.sqlDriver.addListener("audiobook_narration", listener = listener)
    3 -> this.database.sqlDriver.addListener("audiobook_progress", listener = listener)
    4 -> this.database.sqlDriver.addListener("audiobook_variant", listener = listener)
    5 -> this.database.sqlDriver.addListener("audiobook_variant", listener = listener)
    6 -> this.database.sqlDriver.addListener("audiobook_work", listener = listener)
    // Selectors 7 and 8 read a single column of audiobook_work, yet they watch the whole table.
    7 -> this.database.sqlDriver.addListener("audiobook_work", listener = listener)
    8 -> this.database.sqlDriver.addListener("audiobook_work", listener = listener)
    else -> this.database.sqlDriver.addListener("audiobook_work", listener = listener)
    }
  }

  /**
   * Passes executeQuery a distinct integer identifier per statement, the SQL text, the caller's
   * cursor function p0, a parameter count of 1 for the single ?, and a binder. The binder is
   * QueryAdapter with code 25 or 29, or QueryParamBinder with codes 0 to 7, and each one receives
   * this query.
   */
  override fun <R> execute(p0: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
    when (this.selector) {
    // Rows come back in ascending global_ms order. Bookmarks at the same global_ms have no defined
    // order between them.
    0 -> return database.sqlDriver.executeQuery(1106521763, "SELECT audiobook_bookmark.id, audiobook_bookmark.narration_id, audiobook_bookmark.global_ms, audiobook_bookmark.chapter_idx, audiobook_bookmark.chapter_offset_ms, audiobook_bookmark.note, audiobook_bookmark.created_at FROM audiobook_bookmark WHERE narration_id = ? ORDER BY global_ms", p0, 1, QueryAdapter(this, 25) as SqlPreparedStatement.() -> Unit)
    1 -> return database.sqlDriver.executeQuery(461406303, "SELECT audiobook_narration.narration_id, audiobook_narration.work_id, audiobook_narration.cluster_fingerprint, audiobook_narration.narrators_json, audiobook_narration.kind, audiobook_narration.duration_ms, audiobook_narration.chapter_count FROM audiobook_narration WHERE narration_id = ?", p0, 1, QueryAdapter(this, 29) as SqlPreparedStatement.() -> Unit)
    2 -> return database.sqlDriver.executeQuery(867281614, "SELECT audiobook_narration.narration_id, audiobook_narration.work_id, audiobook_narration.cluster_fingerprint, audiobook_narration.narrators_json, audiobook_narration.kind, audiobook_narration.duration_ms, audiobook_narration.chapter_count FROM audiobook_narration WHERE work_id = ?", p0, 1, QueryParamBinder(0, this) as SqlPreparedStatement.() -> Unit)
    3 -> return database.sqlDriver.executeQuery(-762426839, "SELECT audiobook_progress.narration_id, audiobook_progress.work_id, audiobook_progress.variant_id, audiobook_progress.global_ms, audiobook_progress.chapter_idx, audiobook_progress.chapter_offset_ms, audiobook_progress.total_ms, audiobook_progress.speed, audiobook_progress.finished, audiobook_progress.updated_at FROM audiobook_progress WHERE narration_id = ?", p0, 1, QueryParamBinder(1, this) as SqlPreparedStatement.() -> Unit)
    4 -> return database.sqlDriver.executeQuery(-784296318, "SELECT audiobook_variant.variant_id, audiobook_variant.narration_id, audiobook_variant.source_id, audiobook_variant.source_url, audiobook_variant.duration_ms, audiobook_variant.chapter_count, audiobook_variant.availability, audiobook_variant.infrastructure, audiobook_variant.last_verified_at, audiobook_variant.user_pinned FROM audiobook_variant WHERE variant_id = ?", p0, 1, QueryParamBinder(2, this) as SqlPreparedStatement.() -> Unit)
    5 -> return database.sqlDriver.executeQuery(867890472, "SELECT audiobook_variant.variant_id, audiobook_variant.narration_id, audiobook_variant.source_id, audiobook_variant.source_url, audiobook_variant.duration_ms, audiobook_variant.chapter_count, audiobook_variant.availability, audiobook_variant.infrastructure, audiobook_variant.last_verified_at, audiobook_variant.user_pinned FROM audiobook_variant WHERE narration_id = ?", p0, 1, QueryParamBinder(3, this) as SqlPreparedStatement.() -> Unit)
    6 -> return database.sqlDriver.executeQuery(1420683736, "SELECT audiobook_work.work_id, audiobook_work.cluster_fingerprint, audiobook_work.collection_id, audiobook_work.title, audiobook_work.title_original, audiobook_work.authors_json, audiobook_work.series_title, audiobook_work.series_index, audiobook_work.description, audiobook_work.genres_json, audiobook_work.language, audiobook_work.year, audiobook_work.is_collection, audiobook_work.cover_url, audiobook_work.cover_palette_json, audiobook_work.cover_blurhash, audiobook_work.selected_narration_id, audiobook_work.updated_at, audiobook_work.is_favorite, audiobook_work.in_library FROM audiobook_work WHERE work_id = ?", p0, 1, QueryParamBinder(4, this) as SqlPreparedStatement.() -> Unit)
    // Selects only cover_url, so the row mapper for this selector sees a one-column cursor.
    7 -> return database.sqlDriver.executeQuery(1092191857, "SELECT cover_url FROM audiobook_work WHERE work_id = ?", p0, 1, QueryParamBinder(5, this) as SqlPreparedStatement.() -> Unit)
    // Selects only is_favorite, again as a one-column cursor.
    8 -> return database.sqlDriver.executeQuery(218031266, "SELECT is_favorite FROM audiobook_work WHERE work_id = ?", p0, 1, QueryParamBinder(6, this) as SqlPreparedStatement.() -> Unit)
    else -> return database.sqlDriver.executeQuery(1052929216, "SELECT audiobook_work.work_id, audiobook_work.cluster_fingerprint, audiobook_work.collection_id, audiobook_work.title, audiobook_work.title_original, audiobook_work.authors_json, audiobook_work.series_title, audiobook_work.series_index, audiobook_work.description, audiobook_work.genres_json, audiobook_work.language, audiobook_work.year, audiobook_work.is_collection, audiobook_work.cover_url, audiobook_work.cover_palette_json, audiobook_work.cover_blurhash, audiobook_work.selected_narration_id, audiobook_work.updated_at, audiobook_work.is_favorite, audiobook_work.in_library FROM audiobook_work WHERE cluster_fingerprint = ?", p0, 1, QueryParamBinder(7, this) as SqlPreparedStatement.() -> Unit)
    }
  }

  /**
   * Uses the same table for each selector as addListener, so a listener is removed from the table
   * it was added to.
   */
  override fun removeListener(listener: Query.Listener) {
    when (this.selector) {
    0 -> this.database.sqlDriver.removeListener("audiobook_bookmark", listener = listener)
    1 -> this.database.sqlDriver.removeListener("audiobook_narration", listener = listener)
    2 -> this.database.sqlDriver.removeListener("audiobook_narration", listener = listener)
    3 -> this.database.sqlDriver.removeListener("audiobook_progress", listener = listener)
    4 -> this.database.sqlDriver.removeListener("audiobook_variant", listener = listener)
    5 -> this.database.sqlDriver.removeListener("audiobook_variant", listener = listener)
    6 -> this.database.sqlDriver.removeListener("audiobook_work", listener = listener)
    7 -> this.database.sqlDriver.removeListener("audiobook_work", listener = listener)
    8 -> this.database.sqlDriver.removeListener("audiobook_work", listener = listener)
    else -> this.database.sqlDriver.removeListener("audiobook_work", listener = listener)
    }
  }

  /**
   * Returns the Audiobook.sq query name for each selector, which tells apart instances that share
   * this one class.
   */
  override fun toString(): String {
    when (this.selector) {
    0 -> {
      return "Audiobook.sq:bookmarksByNarration"
    }
    1 -> {
      return "Audiobook.sq:narrationById"
    }
    2 -> {
      return "Audiobook.sq:narrationsByWork"
    }
    3 -> {
      return "Audiobook.sq:progressByNarration"
    }
    4 -> {
      return "Audiobook.sq:variantById"
    }
    5 -> {
      return "Audiobook.sq:variantsByNarration"
    }
    6 -> {
      return "Audiobook.sq:workById"
    }
    7 -> {
      return "Audiobook.sq:workCover"
    }
    8 -> {
      return "Audiobook.sq:workFavorite"
    }
    else -> {
      return "Audiobook.sq:worksByFingerprint"
    }
    }
  }
}
