package com.example.myapplication.worker

import app.data.ConfigDefaults
import app.detection.UpdateDetector
import com.example.myapplication.data.models.AnimeUpdate
import prefs.SettingsDataStore

/**
 * The library refresh that AnimeUpdateWorker runs: the update check over the library (UpdateDetector),
 * which records each new-episode update found in anime_update for the updates inbox and tells it by a notification.
 */
class AnimeUpdateEngine(
    private val detector: UpdateDetector,
    private val settings: SettingsDataStore,
) {
    /** The updates a sync found; a failed sync holds its error instead of throwing it. */
    class SyncResult(val updates: List<AnimeUpdate>, val exception: Throwable?)

    /** With [applyLimit] the check keeps to its throttle interval; without it the check is forced. */
    suspend fun performSync(applyLimit: Boolean): SyncResult = runCatching {
        detector.detectThrottled(ConfigDefaults.readLanguage(settings), !applyLimit, true)
    }.fold({ SyncResult(it, null) }, { SyncResult(emptyList(), it) })
}
