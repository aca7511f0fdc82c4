package app.home

/**
 * Progress line of a library card: the season (null hides it), how far the user is, the known
 * total (null when unknown), where the numbers come from, and chapters not read yet.
 */
data class AiringCardInfo(
    val seasonNumber: Int?,
    val watchedEpisodes: Int,
    val airedEpisodes: Int?,
    val kind: WatchKind,
    val unreadChapters: Int,
)
