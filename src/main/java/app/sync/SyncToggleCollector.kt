package app.sync

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import com.example.myapplication.sync.supabase.SyncWorker
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Fires side effects in response to state change emissions.
 *  - 0 = sync-gate watcher: when the emitted flag (signed in) is true and the user is no guest,
 *    schedules the hourly periodic sync work, launches a sync and starts
 *    [ChapterStore.periodicJob] if it isn't already running. Otherwise cancels the periodic
 *    work and [ChapterStore.periodicJob].
 *  - any other kind = cancels and restarts [ChapterStore.refreshJob] on every emission.
 */
class SyncToggleCollector(private val store: ChapterStore, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val enabled = value as Boolean
                with(store) {
                    val wm = workManager
                    // Scheduling happens only when the flag turns on while settings are still
                    // disabled; any other combination takes the cancel branch.
                    if (enabled && !settings.isGuest()) {
                        // Schedule the hourly periodic sync, run a sync now and start
                        // polling if it isn't already running.
                        val req = PeriodicWorkRequest.Builder(SyncWorker::class.java, 1L, TimeUnit.HOURS)
                        req.setConstraints(Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, LinkedHashSet<Constraints.ContentUriTrigger>().toSet()))
                        // The unique name ties this schedule to the cancellation below, which uses
                        // the same name.
                        wm.enqueueUniquePeriodicWork("SupabasePeriodicSync", ExistingPeriodicWorkPolicy.UPDATE, req.build())

                        scope.launch {
                            syncNow(true)
                        }

                        val job = periodicJob
                        // Guards against launching a second polling job when an active one exists.
                        if (job == null || !job.isActive) {
                            periodicJob = scope.launch {
                                pollRemote()
                            }
                        }
                    } else {
                        wm.cancelUniqueWork("SupabasePeriodicSync")
                        // Nulling the field lets the next enable start a fresh job.
                        periodicJob?.cancel(); periodicJob = null
                    }
                }
            }
            else -> {
                // Cancelling first ensures at most one refresh job runs; each emission restarts
                // it.
                with(store) { refreshJob?.cancel(); refreshJob = scope.launch { pushAfterChange() } }
            }
        }
    }
}
