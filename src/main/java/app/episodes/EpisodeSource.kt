package app.episodes

/** State of an episode's file: downloading, completed, on the device, or failed. */
interface EpisodeSource

/** No file and no download running. */
object DownloadIdle : EpisodeSource

/** A download asked for and waiting for its turn. */
object DownloadQueued : EpisodeSource
