package app.media2

/** A subtitle download link, plus the remaining download count. */
data class SubtitleDownload(val url: String, val fileName: String?, val remaining: Int?)
