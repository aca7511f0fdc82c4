package app.player

import androidx.compose.runtime.MutableIntState
import androidx.media3.common.Player
import com.example.myapplication.media.ui.StreamPlayerActivity

/**
 * (The hoster-list load and the TMDB request that R8 merged in as cases 1 and 2 stand in HosterLoadLambda.)
 * Runs one of three loads chosen by caseIndex; target, activity, key and extra are untyped and are
 * cast per case, so a mismatch throws ClassCastException when invoked.
 */
class StreamLoadLambda(
    private val index: Int,
    private val caseIndex: Int,
    private val target: Any,
    private val activity: Any,
    private val key: Any,
    private val extra: Any
) {
    // caseIndex picks the load this instance runs: the progress save (case 0)
    suspend operator fun invoke(): Any? {
        return when (caseIndex) {
            // Saves playback progress only when the player reports a positive duration, so an
            // unprepared player (duration 0 or negative) records nothing.
            0 -> {
                target as Player
                val duration = target.duration
                if (duration > 0L) {
                    val repository = (activity as StreamPlayerActivity).progressStore.value
                    val key = key as String
                    // The counter's current int value (the episode) is passed through to recordWatchProgress
                    // together with the index (the season).
                    val extra = (extra as MutableIntState).intValue
                    val i = target.currentPosition
                    repository.recordWatchProgress(key, index, extra, i, duration)
                }
                Unit
            }
            else -> Unit
        }
    }
}
