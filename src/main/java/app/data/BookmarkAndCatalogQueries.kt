package app.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlPreparedStatement
import app.database.SqlDriver

/**
 * Each write runs its SQL under a fixed integer key and then passes the same key to u, so the two
 * numbers in a method must stay identical.
 */
@Suppress("UNCHECKED_CAST")
class BookmarkAndCatalogQueries(val sqlDriver: SqlDriver) : TransacterImpl(sqlDriver)
 {
    /**
     * INSERT OR REPLACE overwrites any row that already has the same key, so calling it again with
     * the same work_id updates that row.
     */
    fun upsertWork(work: AudiobookWork) {
        driver.execute(145811189, "INSERT OR REPLACE INTO audiobook_work(\n    work_id, cluster_fingerprint, collection_id, title, title_original, authors_json, series_title,\n    series_index, description, genres_json, language, year, is_collection, cover_url,\n    cover_palette_json, cover_blurhash, selected_narration_id, updated_at, is_favorite, in_library\n) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 20, QueryAdapter(work, 5) as SqlPreparedStatement.() -> Unit)
        // Runs after the write under the same key; SyncMappers(9) sets what u reports.
        notifyQueries(145811189) { emit -> emit("audiobook_work") }
    }

    fun upsertVariant(variant: AudiobookVariant) {
        driver.execute(360920609, "INSERT OR REPLACE INTO audiobook_variant(\n    variant_id, narration_id, source_id, source_url, duration_ms, chapter_count, availability,\n    infrastructure, last_verified_at, user_pinned\n) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 10, QueryAdapter(variant, 12) as SqlPreparedStatement.() -> Unit)
        notifyQueries(360920609) { emit -> emit("audiobook_variant") }
    }

    /**
     * The trailing argument only picks which AudiobookQuery constructor is used; its value is zero
     * in each call.
     */
    fun variantsByNarration(narration_id: String): AudiobookQuery =
        AudiobookQuery(this, narration_id, QueryAdapter(::AudiobookVariant, 8), 0.toByte(), false)

    fun upsertProgress(progress: AudiobookProgress) {
        driver.execute(-1447866351, "INSERT OR REPLACE INTO audiobook_progress(\n    narration_id, work_id, variant_id, global_ms, chapter_idx, chapter_offset_ms, total_ms, speed,\n    finished, updated_at\n) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 10, QueryAdapter(progress, 6) as SqlPreparedStatement.() -> Unit)
        notifyQueries(-1447866351) { emit -> emit("audiobook_progress") }
    }

    fun progressByNarration(narration_id: String): AudiobookQuery =
        AudiobookQuery(this, narration_id, QueryAdapter(::AudiobookProgress, 9), 0)

    fun bookmarksByNarration(narration_id: String): AudiobookQuery =
        AudiobookQuery(this, narration_id, QueryAdapter(::AudiobookBookmark, 19))

    /**
     * Plain INSERT, unlike the upserts, so a duplicate id fails rather than replacing the old
     * bookmark.
     */
    fun insertBookmark(bookmark: AudiobookBookmark) {
        driver.execute(-377834844, "INSERT INTO audiobook_bookmark(id, narration_id, global_ms, chapter_idx, chapter_offset_ms, note, created_at)\nVALUES (?, ?, ?, ?, ?, ?, ?)", 7, QueryAdapter(bookmark, 17) as SqlPreparedStatement.() -> Unit)
        notifyQueries(-377834844) { emit -> emit("audiobook_bookmark") }
    }

    /**
     * If the id matches no row, nothing is deleted and u still runs.
     */
    fun deleteBookmark(id: String) {
        driver.execute(541025174, "DELETE FROM audiobook_bookmark WHERE id = ?", 1, { bindString(0, id) })
        notifyQueries(541025174) { emit -> emit("audiobook_bookmark") }
    }

    fun upsertNarration(narration: AudiobookNarration) {
        driver.execute(784922174, "INSERT OR REPLACE INTO audiobook_narration(\n    narration_id, work_id, cluster_fingerprint, narrators_json, kind, duration_ms, chapter_count\n) VALUES (?, ?, ?, ?, ?, ?, ?)", 7, QueryAdapter(narration, 7) as SqlPreparedStatement.() -> Unit)
        notifyQueries(784922174) { emit -> emit("audiobook_narration") }
    }

    fun variantById(variant_id: String): AudiobookQuery =
        AudiobookQuery(this, variant_id, QueryAdapter(::AudiobookVariant, 11), 0.toShort())

    fun workById(work_id: String): AudiobookQuery =
        AudiobookQuery(this, work_id, QueryAdapter(::AudiobookWork, 13), 0.toByte(), 0.toByte())
}
