/*
 * Forwards three player events to the tracker, re-reading state from the same Player instance on
 * each call.
 */
package app.player3

import androidx.media3.common.Player
import androidx.media3.common.Timeline

/** Player listener that refreshes the [PlaybackStateTracker] on timeline,
 *  position and playback-state changes. */
internal class AdapterChangeObserver(
    private val controller: PlaybackStateTracker,
    private val listState: Player,
) : Player.Listener {
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        // The duration is zeroed before update, so a duration from the previous timeline is not
        // kept unless update sets it again.
        controller.durationState.longValue = 0L; controller.update(listState)
    }
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) { controller.update(listState) }
    /**
     * Value 1 is Player.STATE_IDLE in Media3, so entering idle does not trigger a refresh.
     */
    override fun onPlaybackStateChanged(state: Int) { if (state != 1) controller.update(listState) }
}
