package app.data

// Listened and book totals for one narration.
data class ListenTotalsByNarration(
  val narrationId: String,
  val listenedMs: Long?,
  val bookMs: Long?,
) {
  /**
   * Either total prints "null" when it is absent.
   */
  override fun toString(): String =
      "ListenTotalsByNarration(narration_id=" + narrationId + ", listened_ms=" + listenedMs + ", book_ms=" +
          bookMs + ")"
}
