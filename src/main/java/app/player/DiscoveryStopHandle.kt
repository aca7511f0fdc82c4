/*
 * Releases one of two resources, chosen by which constructor set kind. For kind 0 with flag true,
 * it decrements the activity's discovery count under the remote playback state's lock; once the
 * count falls to zero or below, it clears discoveryActive and stops every discoverer by cancelling
 * its scope and releasing its multicast lock. Kind 1 passes flag to the holder's onDisposed.
 */
package app.player

import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.cancel
import app.upnp.RendererDiscovery
import viewmodel.ViewModelHolder

internal class DiscoveryStopHandle : o1.b0_2 {
    /**
     * Kind 1 forwards flag to owner.onDisposed on dispose; a null owner makes dispose do nothing.
     */
    constructor(owner: ViewModelHolder?, flag: Boolean) {
        this.kind = 1
        this.owner = owner
        this.flag = flag
    }

    // Kind 0 stops renderer discovery once its last user is gone.
    override fun dispose() {
        when (kind) {
            0 -> {
                if (flag) {
                    // The cast holds because only the kind 0 constructor stores an activity here.
                    val activity = owner as StreamPlayerActivity
                    val state = activity.remotePlayback()
                    synchronized(state) {
                        // A count of exactly zero is left as it is, so extra disposals do not push
                        // it below zero.
                        if (state.discoveryCount != 0) {
                            state.discoveryCount -= 1
                            if (state.discoveryCount <= 0) {
                                state.discoveryActive.value = false
                                android.util.Log.i("RemotePlayback", "discovery stop")
                                state.discoverers.forEach { result ->
                                    try {
                                        val holder = result as RendererDiscovery
                                        // Holding each discoverer's lock keeps the cancel, the
                                        // release and the clearing of both fields together; a null
                                        // scope or lock is skipped.
                                        synchronized(holder) {
                                            holder.discoveryScope?.cancel()
                                            holder.discoveryScope = null
                                            try {
                                                val lock = holder.multicastLock
                                                lock?.release()
                                            } catch (t: Throwable) {
                                                // release failures are ignored
                                            }
                                            // The lock field is cleared even when release throws.
                                            holder.multicastLock = null
                                        }
                                    } catch (t: Throwable) {
                                        // a failing discoverer does not stop the others
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val handle = owner as ViewModelHolder?
                handle?.onDisposed(flag)
            }
        }
    }

    private val kind: Int

    private val owner: Any?

    private val flag: Boolean



    /**
     * Kind 0 ties the handle to the activity whose remote playback state dispose counts down.
     */
    constructor(flag: Boolean, activity: StreamPlayerActivity) {
        this.kind = 0
        this.flag = flag
        this.owner = activity
    }
}
