package app.audiobook.ui

import kotlin.coroutines.coroutineContext
import runtime.Dispatchers2
import theme.IndicatorMotion

/**
 * Runs one of two transitions on the shared scale: kind 0 exits, any other kind enters. The
 * animated flag only picks which scale call is made.
 */
class ShowcaseAnimator(
    private val kind: Int,
    private val holder: PlaybackState,
    private val animated: Boolean,
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                // Exit: scale 1 -> 0, then the current state is cleared.
                if (animated) holder.scale.f(0f)
                else holder.scale.c(0f, IndicatorMotion.fastSpatialSpring())
                // Cleared only after the scale call returns, so the exit finishes before the state
                // goes away.
                holder.currentState.value = null
            }
            else -> {
                // Enter: wait two frames, publish the rows, then scale 0 -> 1.
                Dispatchers2.frameClock(coroutineContext).withFrame(FrameAction(26))
                Dispatchers2.frameClock(coroutineContext).withFrame(FrameAction(27))
                // Reads bookmarks 0, 1 and 2, so bookmarks must hold at least three entries or
                // this throws.
                holder.pendingBooks.value = (0 until 3).map { holder.pageFor(holder.bookmarks[it]) }
                if (animated) holder.scale.f(1f)
                else holder.scale.c(1f, IndicatorMotion.gentleSpring())
            }
        }
    }
}
