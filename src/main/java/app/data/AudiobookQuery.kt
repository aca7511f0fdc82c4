package app.data

import config.b_2
import app.channel.a_2
import app.value2.d_2
import app.database.k_2

/**
 * One class stands for ten queries. selector picks the SQL, the table that is watched and the
 * label given by toString.
 */
public class AudiobookQuery : b_2 {
  // Selects which generated query this instance stands for.
  @JvmField
  public val selector: Int

  @JvmField
  public val database: BookmarkAndCatalogQueries

  @JvmField
  public val key: String?

  // The trailing parameters of the constructors only tell the overloads apart.
  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: RowMapper,
    flag: Byte,
  ) : super(mapper) {
    // selector 8 is workFavorite; the Byte flag only tells this overload apart from the selector 7
    // one.
    this.selector = 8
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: RowMapper,
  ) : super(mapper) {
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
  ) : super(mapper) {
    this.selector = 6
    this.database = database
    this.key = key
  }

  /**
   * The one overload that takes a nullable key; selector 9 is worksByFingerprint, and
   * cluster_fingerprint may be null.
   */
  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String?,
    mapper: QueryAdapter,
    flag: Byte,
    flag_: Char,
  ) : super(mapper) {
    this.selector = 9
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Char,
  ) : super(mapper) {
    this.selector = 2
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Byte,
  ) : super(mapper) {
    this.selector = 1
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Short,
  ) : super(mapper) {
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
  ) : super(mapper) {
    this.selector = 5
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
    flag: Int,
  ) : super(mapper) {
    this.selector = 3
    this.database = database
    this.key = key
  }

  public constructor(
    database: BookmarkAndCatalogQueries,
    key: String,
    mapper: QueryAdapter,
  ) : super(mapper) {
    this.selector = 0
    this.database = database
    this.key = key
  }

  /**
   * Registers the listener on the table the selected query reads, so writes there notify it. This
   * table must match the FROM clause in b.
   */
  override fun a(listener: a_2) {
    when (this.selector) {
    0 -> (this.database.driver as k_2).b(arrayOf("audiobook_bookmark"), listener)
    1 -> (this.database.driver as k_2).b(arrayOf("audiobook_narration"), listener)
    // narrationById (1) and narrationsByWork (2) both read audiobook_narration, so both watch the
    // same table.
    2 -> (this.database.driver as k_2).b(arrayOf("audiobook_narration"), listener)
    3 -> (this.database.driver as k_2).b(arrayOf("audiobook_progress"), listener)
    4 -> (this.database.driver as k_2).b(arrayOf("audiobook_variant"), listener)
    5 -> (this.database.driver as k_2).b(arrayOf("audiobook_variant"), listener)
    6 -> (this.database.driver as k_2).b(arrayOf("audiobook_work"), listener)
    7 -> (this.database.driver as k_2).b(arrayOf("audiobook_work"), listener)
    8 -> (this.database.driver as k_2).b(arrayOf("audiobook_work"), listener)
    else -> (this.database.driver as k_2).b(arrayOf("audiobook_work"), listener)
    }
  }

  /**
   * Runs the selected statement. The integer is a per-statement identifier given to the driver,
   * and 1 is the number of bound parameters. The adapter binds key at index 0.
   */
  override fun b(p0: Function1<Any?, Any?>): d_2 {
    when (this.selector) {
    // Bookmarks come back ordered by global_ms, so callers get them in playback order.
    0 -> return (database.driver as k_2).n(1106521763, "SELECT audiobook_bookmark.id, audiobook_bookmark.narration_id, audiobook_bookmark.global_ms, audiobook_bookmark.chapter_idx, audiobook_bookmark.chapter_offset_ms, audiobook_bookmark.note, audiobook_bookmark.created_at FROM audiobook_bookmark WHERE narration_id = ? ORDER BY global_ms", p0, 1, QueryAdapter(this, 25))
    1 -> return (database.driver as k_2).n(461406303, "SELECT audiobook_narration.narration_id, audiobook_narration.work_id, audiobook_narration.cluster_fingerprint, audiobook_narration.narrators_json, audiobook_narration.kind, audiobook_narration.duration_ms, audiobook_narration.chapter_count FROM audiobook_narration WHERE narration_id = ?", p0, 1, QueryAdapter(this, 29))
    2 -> return (database.driver as k_2).n(867281614, "SELECT audiobook_narration.narration_id, audiobook_narration.work_id, audiobook_narration.cluster_fingerprint, audiobook_narration.narrators_json, audiobook_narration.kind, audiobook_narration.duration_ms, audiobook_narration.chapter_count FROM audiobook_narration WHERE work_id = ?", p0, 1, QueryParamBinder(this, 0))
    3 -> return (database.driver as k_2).n(-762426839, "SELECT audiobook_progress.narration_id, audiobook_progress.work_id, audiobook_progress.variant_id, audiobook_progress.global_ms, audiobook_progress.chapter_idx, audiobook_progress.chapter_offset_ms, audiobook_progress.total_ms, audiobook_progress.speed, audiobook_progress.finished, audiobook_progress.updated_at FROM audiobook_progress WHERE narration_id = ?", p0, 1, QueryParamBinder(this, 1))
    4 -> return (database.driver as k_2).n(-784296318, "SELECT audiobook_variant.variant_id, audiobook_variant.narration_id, audiobook_variant.source_id, audiobook_variant.source_url, audiobook_variant.duration_ms, audiobook_variant.chapter_count, audiobook_variant.availability, audiobook_variant.infrastructure, audiobook_variant.last_verified_at, audiobook_variant.user_pinned FROM audiobook_variant WHERE variant_id = ?", p0, 1, QueryParamBinder(this, 2))
    5 -> return (database.driver as k_2).n(867890472, "SELECT audiobook_variant.variant_id, audiobook_variant.narration_id, audiobook_variant.source_id, audiobook_variant.source_url, audiobook_variant.duration_ms, audiobook_variant.chapter_count, audiobook_variant.availability, audiobook_variant.infrastructure, audiobook_variant.last_verified_at, audiobook_variant.user_pinned FROM audiobook_variant WHERE narration_id = ?", p0, 1, QueryParamBinder(this, 3))
    6 -> return (database.driver as k_2).n(1420683736, "SELECT audiobook_work.work_id, audiobook_work.cluster_fingerprint, audiobook_work.collection_id, audiobook_work.title, audiobook_work.title_original, audiobook_work.authors_json, audiobook_work.series_title, audiobook_work.series_index, audiobook_work.description, audiobook_work.genres_json, audiobook_work.language, audiobook_work.year, audiobook_work.is_collection, audiobook_work.cover_url, audiobook_work.cover_palette_json, audiobook_work.cover_blurhash, audiobook_work.selected_narration_id, audiobook_work.updated_at, audiobook_work.is_favorite, audiobook_work.in_library FROM audiobook_work WHERE work_id = ?", p0, 1, QueryParamBinder(this, 4))
    // Selector 7 returns only cover_url, and selector 8 only is_favorite, each as a single column.
    7 -> return (database.driver as k_2).n(1092191857, "SELECT cover_url FROM audiobook_work WHERE work_id = ?", p0, 1, QueryParamBinder(this, 5))
    8 -> return (database.driver as k_2).n(218031266, "SELECT is_favorite FROM audiobook_work WHERE work_id = ?", p0, 1, QueryParamBinder(this, 6))
    else -> return (database.driver as k_2).n(1052929216, "SELECT audiobook_work.work_id, audiobook_work.cluster_fingerprint, audiobook_work.collection_id, audiobook_work.title, audiobook_work.title_original, audiobook_work.authors_json, audiobook_work.series_title, audiobook_work.series_index, audiobook_work.description, audiobook_work.genres_json, audiobook_work.language, audiobook_work.year, audiobook_work.is_collection, audiobook_work.cover_url, audiobook_work.cover_palette_json, audiobook_work.cover_blurhash, audiobook_work.selected_narration_id, audiobook_work.updated_at, audiobook_work.is_favorite, audiobook_work.in_library FROM audiobook_work WHERE cluster_fingerprint = ?", p0, 1, QueryParamBinder(this, 7))
    }
  }

  /**
   * Unregisters the listener, and must name the same table that a registered it on.
   */
  override fun f(listener: a_2) {
    when (this.selector) {
    0 -> (this.database.driver as k_2).B(arrayOf("audiobook_bookmark"), listener)
    1 -> (this.database.driver as k_2).B(arrayOf("audiobook_narration"), listener)
    2 -> (this.database.driver as k_2).B(arrayOf("audiobook_narration"), listener)
    3 -> (this.database.driver as k_2).B(arrayOf("audiobook_progress"), listener)
    4 -> (this.database.driver as k_2).B(arrayOf("audiobook_variant"), listener)
    5 -> (this.database.driver as k_2).B(arrayOf("audiobook_variant"), listener)
    6 -> (this.database.driver as k_2).B(arrayOf("audiobook_work"), listener)
    7 -> (this.database.driver as k_2).B(arrayOf("audiobook_work"), listener)
    8 -> (this.database.driver as k_2).B(arrayOf("audiobook_work"), listener)
    else -> (this.database.driver as k_2).B(arrayOf("audiobook_work"), listener)
    }
  }

  /**
   * Returns a "file:query" label that names which query this is.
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
