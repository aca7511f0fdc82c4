package app.player3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import kotlinx.coroutines.CoroutineScope
import app.util.pollCondition
import timing.DelaySpec

/**
 * Kind 0 polls the activity's playback snapshot and stores it as the title's progress; any other
 * kind runs a kind-0 collector while the activity is started.
 */
class ActivityFlowCollector(
    private val activity: DownloadedPlayerActivity,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        if (kind == 0) {
            val comparator2 = activity::currentSnapshot
            val block: suspend (ProgressSnapshot) -> Unit = { snapshot ->
                activity.progressStore.value.recordWatchProgress(
                    activity.episodeId, snapshot.season, snapshot.episode, snapshot.positionMs, snapshot.durationMs,
                )
            }
            // Long.MIN_VALUE / 2: long enough ago that the first snapshot is stored at once.
            val timeout = DelaySpec()
            timeout.value = -4611686018427387904L
            pollCondition(comparator2, timeout, block)
        } else {
            activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { ActivityFlowCollector(activity, 0)(this) }
        }
    }
}
