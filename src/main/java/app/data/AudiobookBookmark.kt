/*
 * Holds one saved position in a narration, as an overall millisecond offset and as a chapter index
 * plus offset, with an optional note.
 */
package app.data

data class AudiobookBookmark(
  val id: String,
  val narrationId: String,
  val globalMs: Long,
  val chapterIdx: Long,
  val chapterOffsetMs: Long,
  val note: String?,
  val createdAt: Long,
) {
  override fun toString(): String =
      "Audiobook_bookmark(id=" + id + ", narration_id=" + narrationId + ", global_ms=" + globalMs +
          ", chapter_idx=" + chapterIdx + ", chapter_offset_ms=" + chapterOffsetMs + ", note=" + note +
          ", created_at=" + createdAt + ")"
}
