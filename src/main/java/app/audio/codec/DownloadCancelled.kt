package app.audio.codec

/** A cancelled download, stamped with the time it was cancelled. */
class DownloadCancelled(val timestamp: Long)
