package com.example.myapplication.worker

import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.library.model.AiringProgress
import app.library.model.MediaType2
import app.seasons.BackgroundTaskScheduler
import app.seasons.effectiveSeasonInfo

/**
 * The season sync SeasonEpisodesWorker runs: the season layouts (episode counts per season) of the library's most
 * recently added anime are resolved afresh and stored, with the airing season's episode counts in airing_progress
 * (which the update check reads, run once they are stored).
 */
class SyncEpisodesUseCase(
    private val localDataSource: LocalDataSource,
    private val resolver: BackgroundTaskScheduler,
    private val store: SeasonEpisodesStore,
    private val updateCheck: AnimeUpdateEngine,
) {
    /** How many titles a sync refreshed; a failed sync holds its error instead of throwing it. */
    class SyncResult(val synced: Int, val exception: Throwable?)

    suspend fun syncRecent(): SyncResult = runCatching {
        localDataSource.getAllAnime()
            .filter { it.mediaType == MediaType2.ANIME && (it.anilistId != null || it.malId != null) }
            .sortedByDescending { it.dateAdded }
            .take(RECENT_TITLES)
            .count { show ->
                resolver.resolve(show, true)?.also { entry ->
                    store.save(entry)
                    entry.effectiveSeasonInfo()?.let { info ->
                        localDataSource.saveAiringProgress(AiringProgress(show.id, info.seasonNumber, info.episodes, info.totalEpisodes, entry.resolvedAt))
                    }
                } != null
            }
            .also { updateCheck.performSync(applyLimit = false) }
    }.fold({ SyncResult(it, null) }, { SyncResult(0, it) })

    private companion object {
        const val RECENT_TITLES = 15
    }
}
