package app.player3

import e6.n1_2
import e6.o1_2
import e6.p1_2
import e6.y0_2

/** Player listener that refreshes the [PlaybackStateTracker] on timeline,
 *  position and playback-state changes. */
internal class AdapterChangeObserver(
    private val controller: PlaybackStateTracker,
    private val listState: p1_2,
) : n1_2 {
    override fun i(position: Int, image: y0_2) {
        // The duration is zeroed before refreshing so a value from the previous timeline is not
        // kept.
        controller.durationState.longValue = 0L; controller.update(listState)
    }
    override fun k(oldPosition: o1_2, newPosition: o1_2, position: Int) { controller.update(listState) }
    /**
     * State 1 is the only playback state that triggers no refresh.
     */
    override fun s(state: Int) { if (state != 1) controller.update(listState) }
}
