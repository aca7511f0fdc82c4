/*
 * Describes one narration of a work: its ids, a cluster fingerprint, narrators as a JSON string, a
 * kind, and an optional duration and chapter count.
 */
package app.data

data class AudiobookNarration(
  val narrationId: String,
  val workId: String,
  val clusterFingerprint: String,
  val narratorsJson: String,
  val kind: String,
  val durationMs: Long?,
  val chapterCount: Long?,
) {
  override fun toString(): String =
      "Audiobook_narration(narration_id=" + narrationId + ", work_id=" + workId + ", cluster_fingerprint=" +
          clusterFingerprint + ", narrators_json=" + narratorsJson + ", kind=" + kind + ", duration_ms=" +
          durationMs + ", chapter_count=" + chapterCount + ")"
}
