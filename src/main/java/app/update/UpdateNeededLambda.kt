/*
 * Decides, from the current update state and the stored snapshot, whether an update should be
 * flagged to the user. The branch field picks one of two rules. Branch 0 counts only Available,
 * Ready and NeedsPermission. Branch 1 also counts Downloading and Installing. Both rules return
 * false when the host policy is off.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.update

import app.library.model.AppUpdateSnapshot
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3

class UpdateNeededLambda(
    val host: AppUpdater,
    completion: Continuation<Any?>?,
    val branch: Int,
) : SuspendLambda(3, completion), Function3<UpdateState?, AppUpdateSnapshot?, Continuation<Any?>?, Any?> {
    var state: UpdateState? = null
    var info: AppUpdateSnapshot? = null

    /**
     * Each call builds a fresh instance for the same branch, stores both arguments and runs it at
     * once, so no state is shared between calls.
     */
    override fun invoke(p1: UpdateState?, p2: AppUpdateSnapshot?, p3: Continuation<Any?>?): Any? {
        when (branch) {
            0 -> {
                val l = UpdateNeededLambda(host, p3, 0)
                l.state = p1
                l.info = p2
                return l.invokeSuspend(Result.success(Unit))
            }
            else -> {
                val l = UpdateNeededLambda(host, p3, 1)
                l.state = p1
                l.info = p2
                return l.invokeSuspend(Result.success(Unit))
            }
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (branch) {
            0 -> {
        val state = state
        val info = info
        result.getOrThrow()
        // A disabled policy wins over any state or tag.
        if (!host.policy.isEnabled()) return false
        // Other states, including null, give no release and therefore false.
        val pending = when (state) {
            is AvailableState -> state.release
            is ReadyState -> state.release
            is NeedsPermissionState -> state.release
            else -> null
        }
        // The snapshot is only read when a release exists, and then must not be null; latestTag
        // "v2" with startupDismissedTag "v2" gives false, while "v3" against "v2" gives true.
        return pending != null && info!!.latestTag != null && info.latestTag != info.startupDismissedTag
            }
            else -> {
        val state = state
        val info = info
        result.getOrThrow()
        if (!host.policy.isEnabled()) return false
        // Unlike branch 0, an in-progress download or install also counts as pending.
        val pending = when (state) {
            is AvailableState -> state.release
            is DownloadingState -> state.release
            is ReadyState -> state.release
            is NeedsPermissionState -> state.release
            is InstallingState -> state.release
            else -> null
        }
        return pending != null && info!!.latestTag != null && info.latestTag != info.startupDismissedTag
            }
        }
    }
}
