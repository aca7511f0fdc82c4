/*
 * Holds the progress of the database repair as a StateFlow starting at Idle, and queues the repair
 * worker as unique work so only one runs at a time.
 */
package app.dbresults

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.myapplication.domain.settings.RepairDbWorker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LogStateHolder(private val context: Context) {

    /**
     * Starts at Idle until publish replaces it; observers read it through state.
     */
    val mutableState = MutableStateFlow<ProgressStatus>(Idle)
    val state: StateFlow<ProgressStatus> = mutableState.asStateFlow()

    /** Starts the repair once (RepairDbWorker); a repair already queued or running is kept. */
    fun start() {
        WorkManager.getInstance(context).enqueueUniqueWork("RepairDbWorker", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(RepairDbWorker::class.java))
    }

    /**
     * Overwrites whatever state was there with a Finished value.
     */
    fun publish(message: String, log: String, success: Boolean) {
        mutableState.value = Finished(message, log, success)
    }

}
