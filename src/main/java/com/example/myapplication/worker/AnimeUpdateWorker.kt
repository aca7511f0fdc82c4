package com.example.myapplication.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import outcome.SyncOutcomes

class AnimeUpdateWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val engine: AnimeUpdateEngine by inject()
    /**
     * Resolved under the "settings" qualifier; an unqualified binding would not match.
     */
    private val settings: AniSettings by inject(named("settings"))

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // With periodic refresh off, the run ends as finished without calling the engine.
        if (!settings.enablePeriodicRefresh) {
            return@withContext SyncOutcomes.finished()
        }

        val result = engine.performSync(applyLimit = true)
        // A sync error is read from the result, not thrown: it gives finished, a clean run
        // success.
        if (result.exception != null) SyncOutcomes.finished() else SyncOutcomes.success()
    }

    companion object {
    }
}
