/*
 * Listens to nested scrolling to set the owner's flag: a pre-scroll delta beyond 10 pixels sets it
 * false when negative and true when positive, and consumes none of the scroll.
 */
package app.glass

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class NestedScrollListener(@JvmField val owner: GlassState) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val flag = this.owner.flag
        // The vertical component of the offset decides the flag.
        if (available.y < -10.0f) {
            flag.value = false
        } else if (available.y > 10.0f) {
            flag.value = true
        }

        // Returning zero consumes nothing, so the scrolling child still receives the whole delta.
        return Offset.Zero
    }

}
