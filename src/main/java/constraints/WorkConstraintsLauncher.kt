/*
 * Starts a coroutine on the given dispatcher that tracks a work spec's constraints for a listener.
 */
package constraints

import app.core.work.WorkSpec
import app.ui.DisposeCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import work.LogTags

object WorkConstraintsLauncher {

    const val constraintIndex = 0

    /**
     * Runs once, on first access to the object, and discards the returned tag.
     */
    init {
        LogTags.tagWithPrefix("WorkConstraintsTracker")
    }

    // Returns the parent job of the tracking coroutine so callers can cancel it.
    fun DisposeCallback.launchTracker(
        spec: WorkSpec,
        dispatcher: CoroutineDispatcher,
        constraintListener: ConstraintsCallback
    ): Job {
        // This Job has no parent, so the tracking keeps running until the caller cancels the
        // returned job.
        val job = Job()
        CoroutineScope(dispatcher + job).launch {
            track(spec, constraintListener)
        }
        return job
    }
}
