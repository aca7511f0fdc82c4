package app.stats2

import app.data.AppDatabase
import app.data.LocalDataSource
import app.playback.sync.EpisodeProgressStore
import app.progress.ReadingProgressRepository

/** The stores and data sources that stats are read from, passed in together. */
internal class ReadingStatsSources(
    val episodeStore: EpisodeProgressStore,
    val mangaStore: ReadingProgressRepository,
    val db: AppDatabase,
    val localDataSource: LocalDataSource,
) {
    /**
     * Holds the stores so callers pass one object instead of four separate dependencies.
     */
    private companion object {
        const val VERSION = 0
    }
}
