/*
 * Builds a NarrationRecord from fourteen nullable column values given in a fixed order. It passes
 * cluster_fingerprint, year and cover_url through as they are and forces all other values to be
 * non-null.
 */
package app.data

import kotlin.jvm.functions.Function14

class NarrationRowFactory() : Function14<String?, String?, String?, Long?, Long?, Long?, Long?, Double?, Long?, Long?, String?, String?, String?, String?, NarrationRecord?> {
  /**
   * Argument order must match the column order of the cursor feeding it. A NULL in any forced
   * column, such as rating, throws NullPointerException.
   */
  override fun invoke(
    narration_id: String?,
    work_id: String?,
    cluster_fingerprint: String?,
    kind: Long?,
    duration_ms: Long?,
    chapter_count: Long?,
    year: Long?,
    rating: Double?,
    created_at: Long?,
    updated_at: Long?,
    title: String?,
    authors_json: String?,
    cover_url: String?,
    narrators_json: String?,
  ): NarrationRecord = NarrationRecord(
    narration_id!!,
    work_id!!,
    cluster_fingerprint,
    kind!!,
    duration_ms!!,
    chapter_count!!,
    year,
    rating!!,
    created_at!!,
    updated_at!!,
    title!!,
    authors_json!!,
    cover_url,
    narrators_json!!
  )
}
