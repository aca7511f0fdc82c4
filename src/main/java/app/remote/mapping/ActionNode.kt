/*
 * Runs a node's suspend work through its injected callbacks. execute hands the event to
 * state.perform. launchDelayed and launchWith start coroutines in nodeScope, but only when the
 * node is enabled and the matching callback has been replaced with something other than the shared
 * no-op default.
 */
package app.remote.mapping

import app.actions.SuspendTask
import geometry.PackedPoint
import handlers.ClickHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

internal class ActionNode(
    state: Function1<Any?, Unit>?,
    itemId: Boolean,
    mixerCount: ClickHandler,
    mixerIndex: PageCache,
) : PlaybackSession(state, itemId, mixerCount, mixerIndex) {

    lateinit var state: ItemFetchLambda
    lateinit var dispatcher: PageCache
    /**
     * Defaults to false and is separate from the constructor parameter given to the superclass;
     * isEnabled reads only this field.
     */
    var itemId: Boolean = false
    lateinit var onTick: suspend CoroutineScope.(PackedPoint) -> Unit
    lateinit var onLaunch: suspend CoroutineScope.(Any?) -> Unit

    override suspend fun execute(mixer: InsertStatement) {
        this.state.perform(SuspendTask(mixer, this, null, 16))
    }

    override fun launchDelayed(timeout: Long) {
        // With UNDISPATCHED, the ProgressReporter body runs on the calling thread until it first
        // suspends; kind 0 passes timeout on to onTick.
        if (enabled && onTick != ResolvedStreamFlow.noOpTick) {
            nodeScope().launch(start = CoroutineStart.UNDISPATCHED) { ProgressReporter(0, timeout, null, this@ActionNode).run(this) }
        }
    }

    override fun launchWith(dedupe: AlreadyEnough) {
        if (enabled && onLaunch != ResolvedStreamFlow.noOpLaunch) {
            nodeScope().launch(start = CoroutineStart.UNDISPATCHED, block = SuspendTask(this, dedupe, null, 17))
        }
    }

    override fun isEnabled(): Boolean = itemId
}
