package outcome

import androidx.work.ListenableWorker

/** How the library workers end a run: a clean run succeeds; a run cut short is finished and not retried. */
object SyncOutcomes {
    fun finished(): ListenableWorker.Result = ListenableWorker.Result.failure()

    fun success(): ListenableWorker.Result = ListenableWorker.Result.success()
}
