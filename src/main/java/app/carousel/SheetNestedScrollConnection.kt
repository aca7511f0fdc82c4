/*
 * Lets a sheet's offset react to nested scrolling around its content. An upward drag shrinks the
 * offset from maxOffset toward zero before the content scrolls, and downward drag left over by the
 * content grows it, each new offset going to onDelta. A fling goes to onSettled while an offset
 * remains, or after the content when none does and it moves downward.
 */
package app.carousel

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

class SheetNestedScrollConnection(
    @JvmField val maxOffset: () -> Float,
    @JvmField val onDelta: (Float) -> Unit,
    @JvmField val onSettled: (Float) -> Unit,
) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val offset = maxOffset()
        // Only a drag with an offset left and an upward (negative y) delta is consumed here
        if (source != NestedScrollSource.UserInput || offset <= 0.0f || available.y >= 0.0f) {
            return Offset.Zero
        }
        // Example: offset 50 and y -80 give -30, clamped to 0, so -50 is consumed and -30 is left
        // for the content.
        var newOffset = available.y + offset
        if (newOffset < 0.0f) {
            newOffset = 0.0f
        }
        onDelta(newOffset)
        // Only the y value is consumed; x stays 0.
        return Offset(0.0f, newOffset - offset)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        if (maxOffset() <= 0.0f) {
            return Velocity.Zero
        }
        // All vertical velocity is consumed, so the content does not fling while the sheet is
        // still offset.
        onSettled(available.y)
        return Velocity(0.0f, available.y)
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        if (maxOffset() <= 0.0f && available.y > 0.0f) {
            onSettled(available.y)
        }
        return Velocity.Zero
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (source != NestedScrollSource.UserInput || available.y <= 0.0f) {
            return Offset.Zero
        }
        val offset = maxOffset()
        onDelta(available.y + offset)
        return Offset(0.0f, available.y)
    }
}
