/*
 * Turns the twenty column values of a work row into an AudiobookWork. It is typed as a Function20
 * so it can be passed wherever a mapper taking each column as a separate argument is expected.
 */
package app.data

import kotlin.jvm.functions.Function20

/** Builds an [AudiobookWork] from the columns of a work row. */
class WorkRowMapper : Function20<String, String, String?, String, String?, String, String?, Double?, String?, String, String, Long?, Long, String?, String?, String?, String?, Long, Long, Long, AudiobookWork> {
  /**
   * Arguments go to the constructor in the same order, unconverted: authors_json and genres_json
   * stay unparsed strings, and null optional columns stay null.
   */
  override fun invoke(work_id: String, cluster_fingerprint: String, externalId: String?, title: String, original_title: String?, authors_json: String, series_title: String?, series_index: Double?, description: String?, genres_json: String, language: String, year: Long?, duration_sec: Long, cover_url: String?, cover_local_path: String?, thumbnail_local_path: String?, source_url: String?, created_at_epoch_ms: Long, updated_at_epoch_ms: Long, last_synced_at_epoch_ms: Long): AudiobookWork = AudiobookWork(work_id, cluster_fingerprint, externalId, title, original_title, authors_json, series_title, series_index, description, genres_json, language, year, duration_sec, cover_url, cover_local_path, thumbnail_local_path, source_url, created_at_epoch_ms, updated_at_epoch_ms, last_synced_at_epoch_ms)
}
