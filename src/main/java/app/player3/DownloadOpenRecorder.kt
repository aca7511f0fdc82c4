package app.player3

import android.util.Log
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import app.player.EpisodeOpenRecorder
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs one of two suspend tasks: recording that a downloaded episode was opened,
 * or animating an offset to a target index and then wrapping that index.
 */
class DownloadOpenRecorder private constructor(
    private val variant: Int,
    private val i: Int,
    private val moveModeFont: Int,
    private val state2: MutableIntState?,
    private val scrollState: Any?,
) {
    /**
     * Variant 0 keeps the activity in the untyped slot and leaves state2 null; invoke casts it
     * back to the activity type.
     */
    constructor(activity: DownloadedPlayerActivity, i: Int, moveModeFont: Int) :
        this(0, i, moveModeFont, null, activity)

    /**
     * Variant 1 keeps the offset in the untyped slot; state2 must be non-null because the animate
     * branch asserts it.
     */
    constructor(i: Int, moveModeFont: Int, offset: MutableFloatState, state2: MutableIntState) :
        this(1, i, moveModeFont, state2, offset)

    suspend operator fun invoke() {
        when (variant) {
            0 -> {
                recordOpen(scrollState as DownloadedPlayerActivity)
            }

            else -> {
                // Any variant other than 0 takes this path, so the slot must hold the offset and
                // state2 must be set.
                animate(scrollState as MutableFloatState, state2!!)
            }
        }
    }

    private suspend fun recordOpen(activity: DownloadedPlayerActivity) {
        // A failure in recording is logged and swallowed so that opening the episode never fails
        // because of it.
        try {
            val dependencies = activity.trackingDependencies.value
            val episodeId = activity.episodeId
            // The recording call runs on the IO dispatcher, keeping the blocking work off the
            // caller's thread.
            withContext(Dispatchers.IO) {
                EpisodeOpenRecorder(1, dependencies, episodeId, i, moveModeFont)()
            }
        } catch (t: Throwable) {
            Log.w("WatchDates", "Could not record downloaded episode open", t)
        }
    }

    private suspend fun animate(
        state: MutableFloatState,
        selectedFont: MutableIntState,
    ) {
        val v = state.floatValue

        // Snapping happens only after this call returns, so the animated value may pass outside
        // the range before the wrap is applied.
        androidx.compose.animation.core.animate(v, i.toFloat(), animationSpec = tween(220, 0, FastOutSlowInEasing)) { value, _ -> state.floatValue = value }
        // Wrap the target into [0, moveModeFont) and snap both states to it.
        val mod = ((i % moveModeFont) + moveModeFont) % moveModeFont
        // The double modulo keeps negative targets in range: with i = -1 and moveModeFont = 5, -1
        // % 5 is -1, and (-1 + 5) % 5 gives 4. A moveModeFont of zero throws.
        selectedFont.intValue = mod
        state.floatValue = mod.toFloat()
    }
}
