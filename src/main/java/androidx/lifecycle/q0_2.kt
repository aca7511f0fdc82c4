/*
 * Lifecycle observer that launches x under mutex w in scope m when event e arrives and keeps the
 * job in h. It cancels and clears that job when event u arrives, and resumes v on ON_DESTROY.
 */
package androidx.lifecycle

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import app.ui.EpisodeSyncLambda

/**
 * Launches [x] when the event [e] arrives, cancels it on [u] and resumes [v] on ON_DESTROY.
 */
class q0_2(
    @JvmField val e: p_2,
    @JvmField val h: Ref.ObjectRef<Job?>,
    @JvmField val m: CoroutineScope,
    @JvmField val u: p_2,
    @JvmField val v: CancellableContinuation<Unit>,
    @JvmField val w: Mutex,
    @JvmField val x: suspend CoroutineScope.() -> Unit
) : w_2 {
    override fun n(source: y_2, event: p_2) {
        if (event == e) {
            h.element = m.launch(block = EpisodeSyncLambda(w, x, null))
            return
        }
        // There is no return after this branch, so when u is ON_DESTROY, the job is cancelled and
        // v is also resumed.
        if (event == u) {
            h.element?.cancel()
            h.element = null
        }
        if (event == p_2.ON_DESTROY) {
            v.resume(Unit)
        }
    }

}
