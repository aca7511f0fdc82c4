/*
 * Keeps a current state and a target snapshot in two observable holders that start from the same
 * initial value, and reports settled once they match and the inherited store flag is false.
 */
package app.ui

import callbacks.MutableState3
import runtime.createState

class PlaybackController(initialState: Any?) : AnimeQueries(0) {
    @JvmField val stateHolder: MutableState3 = createState(initialState)
    @JvmField val snapshotHolder: MutableState3 = createState(initialState)

    override var state: Any?
        get() = stateHolder.value
        set(value) { stateHolder.value = value }
    override val snapshot: Any?
        get() = snapshotHolder.value
    /**
     * The cast throws unless store is a MutableState3 holding a Boolean; settled needs equal
     * values and that flag false.
     */
    val isSettled: Boolean
        get() = (state == snapshot && !((store as MutableState3).value as Boolean))
    /**
     * Changes only the snapshot, so isSettled stays false until state reaches the new target.
     */
    fun setTarget(target: Boolean) { snapshotHolder.value = target }

    override fun handleRequest(request: AnimationOwner) {
    }

    override fun reset() {
    }
}
