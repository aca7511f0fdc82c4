package ai.translate

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.anilist.Language
import com.example.myapplication.domain.titles.TitleDubbingWorker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.TimeUnit

/**
 * Owns the single title-dubbing task ([TitleDubbingWorker]), enqueued as unique WorkManager
 * work, and the shared dubbing progress.
 */
class DubbingScheduler(
    val context: Context,
) {

    val mutableState: MutableStateFlow<DubbingOutcome> = MutableStateFlow(DubbingIdle)
    val state: StateFlow<DubbingOutcome> = mutableState.asStateFlow()

    /** Titles checked so far in the running dubbing. */
    @Volatile var checked: Int = 0

    /** Titles to check in the running dubbing; set only once. */
    @Volatile var total: Int = 0

    /**
     * Enqueue a title-dubbing run for [language]. [fullRescan] is passed to the worker, and a
     * positive [delayMs] delays its start.
     */
    fun enqueue(language: Language, fullRescan: Boolean, policy: ExistingWorkPolicy, delayMs: Long) {
        // The worker receives the language by its enum name, so renaming a Language constant
        // changes the stored input.
        val request = OneTimeWorkRequest.Builder(TitleDubbingWorker::class.java)
            .setInputData(workDataOf("language" to language.name, "fullRescan" to fullRescan))
        // A zero or negative delay starts the work without an initial delay.
        if (delayMs > 0L) {
            request.setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
        }
        // All runs share the unique name "TitleDubbing", so the policy decides whether a new
        // request replaces, keeps or appends to a pending one.
        WorkManager.getInstance(context).enqueueUniqueWork("TitleDubbing", policy, request.build())
    }

    /** Add [delta] newly-checked titles to the shared dubbing progress. */
    fun addChecked(delta: Int) {
        if (delta > 0) {
            // The read and add are not atomic, so concurrent callers can lose increments despite
            // @Volatile.
            checked += delta
        }
    }

    /** Record [total] for the running dubbing unless it is already set. */
    fun initTotal(total: Int) {
        // Zero means unset, so a total of zero can be overwritten by a later call.
        if (this.total == 0) {
            this.total = total
        }
    }

    companion object
}
