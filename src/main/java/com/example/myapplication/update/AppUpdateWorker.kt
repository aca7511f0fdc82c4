/*
 * WorkManager job that runs the app updater's background update once per execution. The updater is
 * injected lazily through Koin.
 */
package com.example.myapplication.update

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.update.AppUpdater
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.CancellationException

internal class AppUpdateWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val appUpdateChecker: AppUpdater by inject()

    // Success is reported when the check completes; failure when it throws.
    override suspend fun doWork(): Result {
        return try {
            appUpdateChecker.runBackgroundUpdate()
            Result.success()
        } catch (e: Exception) {
            // Cancellation is rethrown rather than turned into failure, so WorkManager can stop
            // the coroutine normally; only other exceptions become Result.failure().
            if (e is CancellationException) throw e
            Result.failure()
        }
    }
}
