package com.example.myapplication.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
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

        // An exception in the result gives finished instead of success; it is never rethrown here.
        if (result.exception != null) SyncOutcomes.finished() else SyncOutcomes.success()
    }

    companion object {
    }
}
