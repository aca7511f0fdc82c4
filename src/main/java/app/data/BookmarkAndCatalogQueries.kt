/*
 * Reads and writes the audiobook catalogue in SQLite: works, their narrations, the playable
 * variants of each narration, listening progress and bookmarks. Every write runs one SQL statement
 * through the driver and then calls notifyQueries with the one table it touched, so queries
 * listening on that table re-run. Reads are either AudiobookQuery objects built from this class
 * and a QueryAdapter, or Query objects made by watched, which attach their listeners to a fixed
 * set of tables and bind their values each time they execute. A write reaches a watched query only
 * when the table it emits is among that query's tables.
 */
package app.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement
import app.database.SqlDriver

/**
 * UNCHECKED_CAST is suppressed for the whole class because the writes cast a QueryAdapter to a
 * statement binder and watched casts one to a cursor mapper. Those generic function types are
 * erased at runtime, so these casts cannot be checked.
 */
@Suppress("UNCHECKED_CAST")
class BookmarkAndCatalogQueries(val sqlDriver: SqlDriver) : TransacterImpl(sqlDriver)
 {
    /**
     * In SQLite, INSERT OR REPLACE deletes a row that clashes on a unique key and inserts the new
     * one. All 20 columns therefore come from work, including is_favorite and in_library, and none
     * survives from the old row.
     */
    fun upsertWork(work: AudiobookWork) {
        // The same number identifies the statement here and in notifyQueries, and the count 20
        // must match the number of placeholders in the SQL.
        driver.execute(145811189, "INSERT OR REPLACE INTO audiobook_work(\n    work_id, cluster_fingerprint, collection_id, title, title_original, authors_json, series_title,\n    series_index, description, genres_json, language, year, is_collection, cover_url,\n    cover_palette_json, cover_blurhash, selected_narration_id, updated_at, is_favorite, in_library\n) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 20, QueryAdapter(work, 5) as SqlPreparedStatement.() -> Unit)
        // Only listeners on audiobook_work are told, for example libraryWorks and
        // worksByFingerprint. Queries watching other tables are not re-run by this write.
        notifyQueries(145811189) { emit -> emit("audiobook_work") }
    }

    fun upsertVariant(variant: AudiobookVariant) {
        driver.execute(360920609, "INSERT OR REPLACE INTO audiobook_variant(\n    variant_id, narration_id, source_id, source_url, duration_ms, chapter_count, availability,\n    infrastructure, last_verified_at, user_pinned\n) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 10, QueryAdapter(variant, 12) as SqlPreparedStatement.() -> Unit)
        notifyQueries(360920609) { emit -> emit("audiobook_variant") }
    }

    fun variantsByNarration(narration_id: String): AudiobookQuery =
        AudiobookQuery(this, narration_id, QueryAdapter(::AudiobookVariant, 8), 0.toByte(), false)

    /**
     * A clashing progress row is replaced whole, so position, speed and finished all come from
     * progress.
     */
    fun upsertProgress(progress: AudiobookProgress) {
        driver.execute(-1447866351, "INSERT OR REPLACE INTO audiobook_progress(\n    narration_id, work_id, variant_id, global_ms, chapter_idx, chapter_offset_ms, total_ms, speed,\n    finished, updated_at\n) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 10, QueryAdapter(progress, 6) as SqlPreparedStatement.() -> Unit)
        // entry and continueListening watch audiobook_progress and re-run after this.
        notifyQueries(-1447866351) { emit -> emit("audiobook_progress") }
    }

    fun progressByNarration(narration_id: String): AudiobookQuery =
        AudiobookQuery(this, narration_id, QueryAdapter(::AudiobookProgress, 9), 0)

    fun bookmarksByNarration(narration_id: String): AudiobookQuery =
        AudiobookQuery(this, narration_id, QueryAdapter(::AudiobookBookmark, 19))

    /**
     * This is a plain INSERT, unlike the upserts above. A row clashing on a unique key makes the
     * statement fail instead of replacing the old row.
     */
    fun insertBookmark(bookmark: AudiobookBookmark) {
        driver.execute(-377834844, "INSERT INTO audiobook_bookmark(id, narration_id, global_ms, chapter_idx, chapter_offset_ms, note, created_at)\nVALUES (?, ?, ?, ?, ?, ?, ?)", 7, QueryAdapter(bookmark, 17) as SqlPreparedStatement.() -> Unit)
        notifyQueries(-377834844) { emit -> emit("audiobook_bookmark") }
    }

    /**
     * Deleting an id that matches no row changes nothing, yet listeners on audiobook_bookmark are
     * still notified.
     */
    fun deleteBookmark(id: String) {
        driver.execute(541025174, "DELETE FROM audiobook_bookmark WHERE id = ?", 1, { bindString(0, id) })
        notifyQueries(541025174) { emit -> emit("audiobook_bookmark") }
    }

    fun upsertNarration(narration: AudiobookNarration) {
        driver.execute(784922174, "INSERT OR REPLACE INTO audiobook_narration(\n    narration_id, work_id, cluster_fingerprint, narrators_json, kind, duration_ms, chapter_count\n) VALUES (?, ?, ?, ?, ?, ?, ?)", 7, QueryAdapter(narration, 7) as SqlPreparedStatement.() -> Unit)
        // narrationById, narrationsByWork, libraryWorks, continueListening and markersForWork all
        // watch audiobook_narration, so each re-runs after this.
        notifyQueries(784922174) { emit -> emit("audiobook_narration") }
    }

    fun variantById(variant_id: String): AudiobookQuery =
        AudiobookQuery(this, variant_id, QueryAdapter(::AudiobookVariant, 11), 0.toShort())

    fun workById(work_id: String): AudiobookQuery =
        AudiobookQuery(this, work_id, QueryAdapter(::AudiobookWork, 13), 0.toByte(), 0.toByte())

    /** Works the user keeps in the library, most recently changed first. */
    fun libraryWorks(): Query<LibraryWorks> =
        watched(arrayOf("audiobook_work", "audiobook_narration", "audiobook_variant"), "libraryWorks", "SELECT w.work_id, w.title, w.authors_json, w.cover_url, w.is_favorite, w.in_library, w.updated_at, n.narration_id, n.narrators_json, n.duration_ms, v.variant_id, v.source_id, v.source_url FROM audiobook_work w LEFT JOIN audiobook_narration n ON n.narration_id = w.selected_narration_id LEFT JOIN audiobook_variant v ON v.narration_id = n.narration_id WHERE w.in_library = 1 GROUP BY w.work_id ORDER BY w.updated_at DESC", 0, {}, QueryAdapter(::LibraryWorks, 10))

    /**
     * Watches audiobook_narration only. The captured narration_id is bound again every time the
     * query executes, so re-runs after a notification use the same id.
     */
    fun narrationById(narration_id: String): Query<AudiobookNarration> =
        watched(arrayOf("audiobook_narration"), "narrationById", "SELECT narration_id, work_id, cluster_fingerprint, narrators_json, kind, duration_ms, chapter_count FROM audiobook_narration WHERE narration_id = ?", 1, {
            bindString(0, narration_id)
        }, QueryAdapter(::AudiobookNarration, 15))

    /**
     * The SQL has no ORDER BY, so the narrations of the work come back in no defined order.
     */
    fun narrationsByWork(work_id: String): Query<AudiobookNarration> =
        watched(arrayOf("audiobook_narration"), "narrationsByWork", "SELECT narration_id, work_id, cluster_fingerprint, narrators_json, kind, duration_ms, chapter_count FROM audiobook_narration WHERE work_id = ?", 1, {
            bindString(0, work_id)
        }, QueryAdapter(::AudiobookNarration, 15))

    /** Works stored under a cluster fingerprint (normalised authors, title and language). */
    fun worksByFingerprint(cluster_fingerprint: String): Query<AudiobookWork> =
        watched(arrayOf("audiobook_work"), "worksByFingerprint", "SELECT work_id, cluster_fingerprint, collection_id, title, title_original, authors_json, series_title, series_index, description, genres_json, language, year, is_collection, cover_url, cover_palette_json, cover_blurhash, selected_narration_id, updated_at, is_favorite, in_library FROM audiobook_work WHERE cluster_fingerprint = ?", 1, {
            // The SQL has no LIMIT, so several works stored under one fingerprint all come back.
            bindString(0, cluster_fingerprint)
        }, QueryAdapter(::AudiobookWork, 13))

    /** Unfinished narrations with their work, most recently listened first, at most [limit]. */
    fun continueListening(limit: Long): Query<NarrationRecord> =
        watched(arrayOf("audiobook_progress", "audiobook_work", "audiobook_narration"), "continueListening", "SELECT p.narration_id, p.work_id, p.variant_id, p.global_ms, p.chapter_idx, p.chapter_offset_ms, p.total_ms, p.speed, p.finished, p.updated_at, w.title, w.authors_json, w.cover_url, n.narrators_json FROM audiobook_progress p JOIN audiobook_work w ON w.work_id = p.work_id JOIN audiobook_narration n ON n.narration_id = p.narration_id WHERE p.finished = 0 ORDER BY p.updated_at DESC LIMIT ?", 1, {
            // The inner joins drop progress rows whose work or narration row is missing. SQLite
            // treats a negative LIMIT as no limit, so a limit of -1 returns every unfinished row.
            bindLong(0, limit)
        }, QueryAdapter(::NarrationRecord, 14))

    /**
     * The stored progress of a narration; a row kept for another variant of the same narration is
     * not returned, a row without a variant is.
     */
    fun entry(variant_id: String?, narration_id: String): Query<AudiobookProgress> =
        watched(arrayOf("audiobook_progress"), "entry", "SELECT audiobook_progress.narration_id, audiobook_progress.work_id, audiobook_progress.variant_id, audiobook_progress.global_ms, audiobook_progress.chapter_idx, audiobook_progress.chapter_offset_ms, audiobook_progress.total_ms, audiobook_progress.speed, audiobook_progress.finished, audiobook_progress.updated_at FROM audiobook_progress WHERE narration_id = ? AND (variant_id IS NULL OR ? IS NULL OR variant_id = ?)", 3, {
            bindString(0, narration_id)
            // The variant id is bound twice because the SQL uses it in two positional
            // placeholders. With variant_id null, every row of the narration matches. With "v1",
            // only rows whose variant_id is null or "v1" match.
            bindString(1, variant_id)
            bindString(2, variant_id)
        }, QueryAdapter(::AudiobookProgress, 9))

    /** Bookmarks of every narration of a work, in playback order. */
    fun markersForWork(work_id: String): Query<AudiobookBookmark> =
        watched(arrayOf("audiobook_bookmark", "audiobook_narration"), "markersForWork", "SELECT audiobook_bookmark.id, audiobook_bookmark.narration_id, audiobook_bookmark.global_ms, audiobook_bookmark.chapter_idx, audiobook_bookmark.chapter_offset_ms, audiobook_bookmark.note, audiobook_bookmark.created_at FROM audiobook_bookmark JOIN audiobook_narration ON audiobook_narration.narration_id = audiobook_bookmark.narration_id WHERE audiobook_narration.work_id = ? ORDER BY audiobook_bookmark.global_ms", 1, {
            // Bookmarks of all narrations of the work are merged and sorted by global_ms alone, so
            // two bookmarks at the same position come back in no fixed order.
            bindString(0, work_id)
        }, QueryAdapter(::AudiobookBookmark, 19))

    fun setFavorite(work_id: String, is_favorite: Long, updated_at: Long) {
        // The statement passes null instead of a numeric identifier to execute. The notification
        // below uses the hash of the method name as its identifier.
        driver.execute(null, "UPDATE audiobook_work SET is_favorite = ?, updated_at = ? WHERE work_id = ?", 3) {
            bindLong(0, is_favorite)
            bindLong(1, updated_at)
            bindString(2, work_id)
        }
        notifyQueries("setFavorite".hashCode()) { emit -> emit("audiobook_work") }
    }

    /** Of the two timestamps the later one is stored. */
    fun setInLibrary(work_id: String, in_library: Long, updated_at: Long, now: Long) {
        // Example: updated_at 1000 and now 1500 store 1500, while updated_at 2000 and now 1500
        // store 2000.
        driver.execute(null, "UPDATE audiobook_work SET in_library = ?, updated_at = MAX(?, ?) WHERE work_id = ?", 4) {
            bindLong(0, in_library)
            bindLong(1, updated_at)
            bindLong(2, now)
            bindString(3, work_id)
        }
        // If no work has this id, no row changes, but listeners on audiobook_work are notified all
        // the same.
        notifyQueries("setInLibrary".hashCode()) { emit -> emit("audiobook_work") }
    }

    /** Marks a variant available or not, as of [last_verified_at]. */
    fun setAvailability(variant_id: String, availability: String, last_verified_at: Long) {
        // availability is stored as the string given, and no set of allowed values is checked
        // here.
        driver.execute(null, "UPDATE audiobook_variant SET availability = ?, last_verified_at = ? WHERE variant_id = ?", 3) {
            bindString(0, availability)
            bindLong(1, last_verified_at)
            bindString(2, variant_id)
        }
        // Only audiobook_variant is emitted, and libraryWorks watches that table too, so the
        // library list re-runs as well.
        notifyQueries("setAvailability".hashCode()) { emit -> emit("audiobook_variant") }
    }

    fun setSelectedNarration(work_id: String, narration_id: String, updated_at: Long) {
        // Nothing here checks that narration_id exists in audiobook_narration. If it does not, the
        // LEFT JOINs in libraryWorks give null narration and variant columns for this work.
        driver.execute(null, "UPDATE audiobook_work SET selected_narration_id = ?, updated_at = ? WHERE work_id = ?", 3) {
            bindString(0, narration_id)
            bindLong(1, updated_at)
            bindString(2, work_id)
        }
        notifyQueries("setSelectedNarration".hashCode()) { emit -> emit("audiobook_work") }
    }

    /** A query whose listeners follow [tables]; its values are bound by [binder]. */
    private fun <T : Any> watched(
        tables: Array<String>,
        label: String,
        sql: String,
        parameters: Int,
        binder: SqlPreparedStatement.() -> Unit,
        mapper: QueryAdapter,
    ): Query<T> = object : Query<T>(mapper as (SqlCursor) -> T) {
        // The listener is attached to every name in tables on sqlDriver, so a notifyQueries
        // emitting any one of those names reaches it.
        override fun addListener(listener: Query.Listener) {
            sqlDriver.addListener(*tables, listener = listener)
        }

        // The same listener object must be passed to detach it from all of those tables.
        override fun removeListener(listener: Query.Listener) {
            sqlDriver.removeListener(*tables, listener = listener)
        }

        // The SQL runs afresh on every call, with the captured values bound through binder. The
        // mapper given here comes from Query's execute helpers, which wrap the row mapper passed
        // to the constructor.
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            sqlDriver.executeQuery(null, sql, mapper, parameters, binder)

        // The label makes each watched query identifiable when printed.
        override fun toString(): String = "Audiobook.sq:$label"
    }
}
