/*
 * Provides one callable whose behaviour is chosen by variant, with value as its single argument: a
 * colour for the draw cases, a threshold for the lookup test, a plain return value, or the
 * argument handed to a frame callback. Variant 0 fills the scope with the colour blended 4.5%
 * toward white and draws no content. Variants 1 and 3 fill with the colour beneath the content, 2
 * tests an Entry, 4 returns value, and any other number resumes a frame awaiter.
 */
package theme

import androidx.compose.runtime.BroadcastFrameClock.FrameAwaiter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.lerp
import data.Entry
import data.EntryIndex

class LayerDrawer(
    private val value: Long,
    private val variant: Int
) : (Any?) -> Any? {
    /**
     * The input must be the type that the variant casts to, or the cast throws ClassCastException.
     */
    override fun invoke(input: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = input as DrawScope
                scope.drawRect(color = lerp(Color(value.toULong()), Color.White, 0.045f))
                return Unit
            }
            1 -> {
                val layer = input as ContentDrawScope
                layer.drawRect(color = Color(value.toULong()))
                layer.drawContent()
                return Unit
            }
            2 -> {
                val (first, second) = input as Entry
                val current = EntryIndex.lookup(first, second)
                // Entries that the index does not know count as false; e.g. with value 100, a
                // stored 99 gives true and a stored 100 gives false.
                if (current == null) return false
                return current < value
            }
            3 -> {
                val layer = input as ContentDrawScope
                layer.drawRect(color = Color(value.toULong()))
                layer.drawContent()
                return Unit
            }
            4 -> {
                return value
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val awaiter = input as FrameAwaiter<Any?>
                val onFrame = awaiter.onFrame
                if (onFrame != null) {
                    val continuation = awaiter.continuation
                    if (continuation != null) {
                        // runCatching wraps the callback's result or exception in a Result, so a
                        // failure resumes the waiting coroutine with that exception instead of
                        // throwing here; nothing happens if the callback or the continuation is
                        // missing.
                        continuation.resumeWith(runCatching { onFrame(value) })
                    }
                }
                return Unit
            }
        }
    }

    /**
     * Builds the Entry test variant, with value as the threshold.
     */
    constructor(index: EntryIndex, value: Long) : this(value, 2)
}
