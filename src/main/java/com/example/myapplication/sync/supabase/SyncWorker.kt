package com.example.myapplication.sync.supabase

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.sync.AuthRepository
import app.sync.ChapterSource
import app.sync.SyncErrors
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * WorkManager worker that runs a push followed by a pull in the background.
 *
 * ### Error handling
 * - **Sync errors** reported by push or pull: retried while fewer than three
 *   attempts have run, then the work finishes as success.
 * - **Not signed in**: finishes as success right away — there is no point
 *   retrying without an active session.
 * - **Exceptions**: retried while fewer than three attempts have run, then
 *   the work fails.
 * - **CancellationException** is rethrown — WorkManager relies on it to cancel
 *   work cleanly.
 */
class SyncWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams), KoinComponent {
    /**
     * Resolved lazily, so Koin is first queried when doWork runs rather than when WorkManager
     * constructs the worker.
     */
    private val syncEngine by lazy { getKoin().get<ChapterSource>() }
    private val authService by lazy { getKoin().get<AuthRepository>() }

    /** Koin instance used to resolve the worker's dependencies. */
    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

    override suspend fun doWork(): Result {
        return try {
            // Both calls run on the IO dispatcher in sequence, and the pull still runs when the
            // push reported an error.
            val pushResult = withContext(Dispatchers.IO) { syncEngine.push() }
            val pullResult = withContext(Dispatchers.IO) { syncEngine.pull() }
            // When both report an error, the push message wins and only it is logged and checked.
            val errorMessage = pushResult.error ?: pullResult.error

            if (errorMessage != null) {
                Log.w("SyncWorker", "Background sync incomplete: $errorMessage")
                // A missing session won't fix itself; other errors give up
                // after three attempts.
                if (errorMessage == "Not signed in" ||
                    runAttemptCount >= 3
                ) {
                    return Result.success()
                } else {
                    // Transient sync error: retry a few times.
                    Result.retry()
                }
            } else {
                // Mode 0 is private. The timestamp is recorded only when neither push nor pull
                // reported an error; apply writes it asynchronously.
                applicationContext.getSharedPreferences("sync_prefs", 0)
                    .edit()
                    .putLong(
                        "last_sync_time",
                        System.currentTimeMillis()
                    )
                    .apply()
                Result.success()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("SyncWorker", "Background sync failed: ${SyncErrors.describe(e)}")
            if (runAttemptCount < 3) {
                // Transient crash: retry up to three attempts in total.
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }
}
