package app.player3

import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import app.animation.MultiSuspendLambda
import kotlinx.coroutines.CoroutineScope
import app.util.CommonUtilsKt
import timing.DelaySpec

/**
 * Kind 0 polls a source condition with a timeout; any other kind hands a kind-0 collector to the
 * activity's lifecycle registry.
 */
class ActivityFlowCollector(
    private val activity: DownloadedPlayerActivity,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        if (kind == 0) {
            val comparator2 = SourceComparator(activity, 2)
            val block = MultiSuspendLambda(activity, null, 7)
            val timeout = DelaySpec()
            timeout.value = -4611686018427387904L
            CommonUtilsKt.pollCondition(comparator2, timeout, block)
        } else {
            // This value is read but not used by the following call.
            val state2 = androidx.lifecycle.q_2.DESTROYED
            androidx.lifecycle.a1_2.g(activity.lifecycleRegistry, ActivityFlowCollector(activity, 0))
        }
    }
}
