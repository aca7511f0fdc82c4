package app.media2

/** Session token plus the optional base URL returned with it. */
internal data class OpenSubtitlesSession(
  val token:String,
  val baseUrl:String?,
  /** Downloads allowed for this account. */
  val allowedDownloads:Int?)
