/*
 * Periodic season episode sync. schedule registers a unique job that runs every twelve hours and
 * needs a network connection. Each run calls the injected use case's syncRecent on the IO
 * dispatcher. Unlike the library refresh, no settings flag can skip it.
 */
package com.example.myapplication.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import outcome.SyncOutcomes

class SeasonEpisodesWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val episodeSync: SyncEpisodesUseCase by inject()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val result = episodeSync.syncRecent()

        // A reported exception maps to SyncOutcomes.finished(), anything else to success(); the
        // exception itself is not rethrown.
        if (result.exception != null) SyncOutcomes.finished() else SyncOutcomes.success()
    }

    companion object {
        /**
         * This name ties repeated schedule calls to one periodic job; changing it would leave the
         * old job scheduled next to the new one.
         */
        const val WORK_NAME = "SeasonEpisodesPeriodic"

        /** Syncs the season episode counts every 12 hours while online; a schedule already there is kept. */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<SeasonEpisodesWorker>(12, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
