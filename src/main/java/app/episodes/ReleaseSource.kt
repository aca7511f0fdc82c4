package app.episodes

/** A request naming what of a season to watch or download: [Watch], [DownloadEpisode], [DownloadSeason]. */
sealed interface ReleaseSource

/**
 * The episode whose download state the request drives: the episode of a download, the seed
 * episode of a season download; watching and quality changes drive none.
 */
fun ReleaseSource.toSourceSelection(): EpisodeKey? = when (this) {
    is DownloadEpisode -> EpisodeKey(season.seasonNumber, episode)
    is DownloadSeason -> EpisodeKey(season.seasonNumber, seedEpisode)
    else -> null
}
