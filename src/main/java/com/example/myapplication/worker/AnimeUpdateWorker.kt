/*
 * Periodic library refresh. schedule enqueues a unique job that runs every six hours and needs a
 * network connection. Each run first reads a settings flag, then asks the update engine to sync.
 * Both collaborators come from Koin, and the settings store uses the "settings" qualifier.
 */
package com.example.myapplication.worker

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import outcome.SyncOutcomes
import prefs.SettingsDataStore

class AnimeUpdateWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val engine: AnimeUpdateEngine by inject()
    private val settings: SettingsDataStore by inject(named("settings"))

    /**
     * The whole run happens on Dispatchers.IO, and first() takes a single snapshot of the settings
     * rather than keeping the collection open.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Only an explicit false skips the run; a missing key reads as null and counts as enabled.
        if (settings.data.first()[ENABLE_PERIODIC_REFRESH] == false) {
            return@withContext SyncOutcomes.finished()
        }

        val result = engine.performSync(applyLimit = true)
        // A sync error maps to SyncOutcomes.finished() instead of success(), the same outcome a
        // skipped run gets.
        if (result.exception != null) SyncOutcomes.finished() else SyncOutcomes.success()
    }

    companion object {
        /** Periodic refresh is on unless switched off. */
        val ENABLE_PERIODIC_REFRESH = booleanPreferencesKey("enable_periodic_refresh")
        /**
         * With KEEP, repeated schedule calls under this name leave the existing periodic job in
         * place.
         */
        const val WORK_NAME = "AnimeUpdatePeriodic"

        /** Runs the library refresh every 6 hours while online; a schedule already there is kept. */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<AnimeUpdateWorker>(6, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
