package app.episodes

/** A request naming what of a season to watch or download: [Watch], [DownloadEpisode], [DownloadSeason]. */
sealed interface ReleaseSource
