package app.data

import app.ui.z2_2
import app.progress.CaseLambda
import app.database.k_2

/**
 * Each write runs its SQL under a fixed integer key and then passes the same key to u, so the two
 * numbers in a method must stay identical.
 */
class BookmarkAndCatalogQueries(driver: k_2) : z2_2(driver)
 {
    /**
     * INSERT OR REPLACE overwrites any row that already has the same key, so calling it again with
     * the same work_id updates that row.
     */
    fun upsertWork(work: AudiobookWork) {
        (e as k_2).g(
            145811189,
            "INSERT OR REPLACE INTO audiobook_work(\n    work_id, cluster_fingerprint, collection_id, title, title_original, authors_json, series_title,\n    series_index, description, genres_json, language, year, is_collection, cover_url,\n    cover_palette_json, cover_blurhash, selected_narration_id, updated_at, is_favorite, in_library\n) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            RowLambda(work, 5)
        )
        // Runs after the write under the same key; SyncMappers(9) sets what u reports.
        u(145811189, SyncMappers(9))
    }

    fun upsertVariant(variant: AudiobookVariant) {
        (e as k_2).g(
            360920609,
            "INSERT OR REPLACE INTO audiobook_variant(\n    variant_id, narration_id, source_id, source_url, duration_ms, chapter_count, availability,\n    infrastructure, last_verified_at, user_pinned\n) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            RowLambda(variant, 12)
        )
        u(360920609, SyncMappers(20))
    }

    /**
     * The trailing argument only picks which AudiobookQuery constructor is used; its value is zero
     * in each call.
     */
    fun variantsByNarration(narration_id: String): AudiobookQuery =
        AudiobookQuery(this, narration_id, RowLambda(AnimeRowFunctionAlt(1), 15), 0.toByte())

    fun upsertProgress(progress: AudiobookProgress) {
        (e as k_2).g(
            -1447866351,
            "INSERT OR REPLACE INTO audiobook_progress(\n    narration_id, work_id, variant_id, global_ms, chapter_idx, chapter_offset_ms, total_ms, speed,\n    finished, updated_at\n) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            RowLambda(progress, 6)
        )
        u(-1447866351, SyncMappers(16))
    }

    fun progressByNarration(narration_id: String): AudiobookQuery =
        AudiobookQuery(this, narration_id, RowLambda(AudiobookRowFunction(2), 9), 0)

    fun bookmarksByNarration(narration_id: String): AudiobookQuery =
        AudiobookQuery(this, narration_id, RowLambda(AnimeRowFunctionAlt(4), 19))

    /**
     * Plain INSERT, unlike the upserts, so a duplicate id fails rather than replacing the old
     * bookmark.
     */
    fun insertBookmark(bookmark: AudiobookBookmark) {
        (e as k_2).g(
            -377834844,
            "INSERT INTO audiobook_bookmark(id, narration_id, global_ms, chapter_idx, chapter_offset_ms, note, created_at)\nVALUES (?, ?, ?, ?, ?, ?, ?)",
            RowLambda(bookmark, 17)
        )
        u(-377834844, SyncMappers(22))
    }

    /**
     * If the id matches no row, nothing is deleted and u still runs.
     */
    fun deleteBookmark(id: String) {
        (e as k_2).g(541025174, "DELETE FROM audiobook_bookmark WHERE id = ?", CaseLambda(id, 11))
        u(541025174, SyncMappers(21))
    }

    fun upsertNarration(narration: AudiobookNarration) {
        (e as k_2).g(
            784922174,
            "INSERT OR REPLACE INTO audiobook_narration(\n    narration_id, work_id, cluster_fingerprint, narrators_json, kind, duration_ms, chapter_count\n) VALUES (?, ?, ?, ?, ?, ?, ?)",
            RowLambda(narration, 7)
        )
        u(784922174, SyncMappers(17))
    }

    fun variantById(variant_id: String): AudiobookQuery =
        AudiobookQuery(this, variant_id, RowLambda(AudiobookRowFunction(0), 11), 0.toShort())

    fun workById(work_id: String): AudiobookQuery =
        AudiobookQuery(this, work_id, RowLambda(WorkRowFunction(0), 13), 0.toByte(), 0.toByte())
}
