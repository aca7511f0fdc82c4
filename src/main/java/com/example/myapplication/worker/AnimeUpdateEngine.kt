package com.example.myapplication.worker

import app.data.ConfigDefaults
import app.data.LocalDataSource
import app.detection.UpdateDetector
import com.example.myapplication.data.models.AnimeUpdate
import notifications.EpisodeNotifier
import prefs.SettingsDataStore

/**
 * The library refresh that AnimeUpdateWorker runs: the update check over the library (UpdateDetector),
 * each new-episode update found recorded in anime_update for the updates inbox and told by a notification.
 */
class AnimeUpdateEngine(
    private val detector: UpdateDetector,
    private val localDataSource: LocalDataSource,
    private val settings: SettingsDataStore,
    private val notifier: EpisodeNotifier,
) {
    /** The updates a sync found; a failed sync holds its error instead of throwing it. */
    class SyncResult(val updates: List<AnimeUpdate>, val exception: Throwable?)

    /** With [applyLimit] the check keeps to its throttle interval; without it the check is forced. */
    suspend fun performSync(applyLimit: Boolean): SyncResult = runCatching {
        val language = ConfigDefaults.readLanguage(settings)
        val updates = detector.detectThrottled(language, !applyLimit, true)
        val queries = localDataSource.database.getDatabase().animeQueries
        updates.forEach { update ->
            queries.insertUpdate(update.id, update.animeTitle, update.previousEpisode.toLong(), update.latestEpisode.toLong(), SOURCE)
        }
        // Only what was recorded is told: a dismissed count stays quiet.
        val recorded = queries.getAllUpdates().executeAsList().map { it.anime_id }.toSet()
        notifier.notify(updates.filter { it.id in recorded }, language)
        updates
    }.fold({ SyncResult(it, null) }, { SyncResult(emptyList(), it) })

    private companion object {
        const val SOURCE = "library_refresh"
    }
}
