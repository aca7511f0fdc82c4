package app.audiobook.ui

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.layout.LayoutCoordinates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.IndicatorMotion

/**
 * Runs one of two transitions on the shared scale: kind 0 exits, any other kind enters. The
 * animated flag only picks which scale call is made.
 */
class ShowcaseAnimator(
    private val kind: Int,
    private val holder: PlaybackState2,
    private val animated: Boolean,
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                // Exit: scale 1 -> 0, then the current state is cleared.
                if (animated) holder.scale.snapTo(0f)
                else holder.scale.animateTo(0f, IndicatorMotion.fastSpatialSpring.let { spring(it.dampingRatio, it.stiffness) })
                // Cleared only after the scale call returns, so the exit finishes before the state
                // goes away.
                holder.currentState.value = null
            }
            else -> {
                // Enter: wait two frames, publish the rows, then scale 0 -> 1.
                withFrameNanos { }
                withFrameNanos { }
                // Reads bookmarks 0, 1 and 2, so bookmarks must hold at least three entries or
                // this throws.
                holder.pendingBooks.value = (0 until 3).map { holder.layoutRange(holder.bookmarks[it] as LayoutCoordinates?) }
                if (animated) holder.scale.snapTo(1f)
                else holder.scale.animateTo(1f, IndicatorMotion.gentleSpring() as SpringSpec<Float>)
            }
        }
    }

    companion object {
        /**
         * Opens [shelf] from its card (the page's item click): records it as [selected], takes the bounds of the card
         * and its first three covers, and runs the enter transition, unless a shelf is open already.
         */
        @JvmStatic
        fun open(holder: PlaybackState2, scope: CoroutineScope, animated: Boolean, selected: MutableState<Any?>, shelf: OpenShelf) {
            val id = shelf.key
            selected.value = id
            if (holder.currentState.value != null) return
            holder.loadedBooks.value = (0 until 3).map { holder.layoutRange(holder.pages["$id#$it"] as LayoutCoordinates?) }
            holder.selectedBook.value = holder.layoutRange(holder.cache[id] as LayoutCoordinates?)
            // The open panel records its own covers' places again.
            holder.bookmarks.clear()
            holder.currentState.value = shelf
            scope.launch { ShowcaseAnimator(1, holder, animated).run() }
        }

        /** Closes the open shelf (the panel's back): its covers fly back to the card's, then the panel goes. */
        @JvmStatic
        fun close(holder: PlaybackState2, scope: CoroutineScope, animated: Boolean, selected: MutableState<Any?>) {
            selected.value = null
            val current = holder.currentState.value as OpenShelf? ?: return
            holder.loadedBooks.value = (0 until 3).map { holder.layoutRange(holder.pages["${current.key}#$it"] as LayoutCoordinates?) }
            holder.pendingBooks.value = (0 until 3).map { holder.layoutRange(holder.bookmarks[it] as LayoutCoordinates?) }
            scope.launch { ShowcaseAnimator(0, holder, animated).run() }
        }
    }
}
