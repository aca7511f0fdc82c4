/*
 * One callback type serves two Compose hooks, chosen by constructor argument order. (index, state)
 * stores layout coordinates into state.bookmarks, and (state, index) sets a graphics layer's
 * alpha. invoke casts its argument to the type its kind expects.
 */
package app.audiobook.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates

class PageSlotCallback : (Any?) -> Unit {

    val kind: Int
    val index: Int
    val state: PlaybackState2

    // Records where the page at the index was laid out.
    constructor(index: Int, state: PlaybackState2) {
        kind = 0
        this.index = index
        this.state = state
    }

    // Sets the page's alpha from the carousel's scale animation.
    constructor(state: PlaybackState2, index: Int) {
        kind = 1
        this.state = state
        this.index = index
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val coordinates = p1 as LayoutCoordinates
                if (index < 3) state.bookmarks[index] = coordinates
            }
            else -> {
                val scope = p1 as GraphicsLayerScope
                val scale = state.scale
                // Below scale 0.999, a page with a loaded book is hidden. Otherwise the first
                // three pages are opaque and later ones take scale clamped to 0–1.
                scope.alpha = if (scale.value < 0.999f && state.loadedBooks.value.getOrNull(index) != null) 0f
                else if (index < 3) 1f else scale.value.coerceIn(0f, 1f)
            }
        }
    }
}
